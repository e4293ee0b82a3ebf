/*
 * Maps each kind of attachment to its drawable; FileTypes.iconFor picks the constant and falls
 * back to OTHER for null or unknown types.
 */
package filetype;

import androidx.annotation.DrawableRes;

import com.evtetec.offer.R;

/**
 * The icon shown beside an attachment, one per kind of file.
 */
public enum FileIcon {
    PDF(R.drawable.ic_file_type_pdf),
    WORD(R.drawable.ic_file_type_word),
    EXCEL(R.drawable.ic_file_type_excel),
    PPT(R.drawable.ic_file_type_ppt),
    IMAGE(R.drawable.ic_file_type_image),
    ZIP(R.drawable.ic_file_type_zip),
    TEXT(R.drawable.ic_file_type_text),
    OTHER(R.drawable.ic_file_type_other);

    /**
     * A drawable resource id, fixed for each constant.
     */
    private final int iconRes;

    FileIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }
}
