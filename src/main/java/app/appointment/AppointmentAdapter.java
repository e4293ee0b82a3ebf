/*
 * Builds the rows of an appointment form and copies what the user picks or types into the host's
 * wish info. Each item's type ordinal selects one of four content holders: contact method, city, a
 * tag picker for country, year and grade, or free text for every other type. Each holder reads its
 * item from the shared appointments list by position and writes back into that same item
 * (isChecked, value, isUnfurl and the wish flags). A later rebind of a recycled view therefore
 * redraws the user's last choice.
 */
package app.appointment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.model.make_appointment.MakeAppointmentInfo;
import com.evtetec.model.make_appointment.Wish;
import com.evtetec.offer.R;
import com.evtetec.offer.view.flowlayout.FlowViewGroupLayout;
import com.evtetec.offer.view.flowlayout.WishFlowBuilder;

import app.appointment.wish.MakeAppointmentView;
import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;

import java.util.List;

/**
 * A sectioned list with one leading tip row, then one row per MakeAppointmentInfo, and no trailing
 * rows. Row edits write into host.getWishInfo(), set appointment.isChecked, and usually call
 * onWishInfoLoaded.
 */
public class AppointmentAdapter extends SectionedAdapter<SectionViewHolder> {

    /**
     * Held as given and never copied here. The holders index it by content position and change its
     * items in place, so its order must match the rows.
     */
    private List<MakeAppointmentInfo> appointments;
    /**
     * Owns the wish info that every row writes to. It is also told when the form changes or needs
     * a refresh.
     */
    private MakeAppointmentView host;

    public AppointmentAdapter(MakeAppointmentView host, List<MakeAppointmentInfo> appointments) {
        this.host = host;
        this.appointments = appointments;
    }

    @Override
    protected int getLeadingCount() {
        return 1;
    }

    @Override
    protected int getTrailingCount() {
        return 0;
    }

    @Override
    protected int getContentCount() {
        // A null list counts as empty here rather than failing.
        return appointments != null ? appointments.size() : 0;
    }

    @Override
    protected int getContentViewType(int position){
        // The view type is the enum ordinal, and createContentViewHolder compares against
        // ordinal() too, so both sides stay in step if the enum is reordered.
        return appointments.get(position).type.ordinal();
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        // Each holder uses this position directly as an index into appointments, so it must be the
        // index within the content section.
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == MakeAppointmentInfo.Type.CALL.ordinal()) {
            View view = inflater.inflate(R.layout.item_make_appointment_call, parent, false);
            return new CallViewHolder(view);
        } else if (viewType == MakeAppointmentInfo.Type.CITY.ordinal()) {
            View view = inflater.inflate(R.layout.item_make_appointment_city, parent, false);
            return new CityViewHolder(view);
        } else if (viewType == MakeAppointmentInfo.Type.COUNTRY.ordinal()
                || viewType == MakeAppointmentInfo.Type.YEAR.ordinal()
                || viewType == MakeAppointmentInfo.Type.GRADE.ordinal()) {
            View view = inflater.inflate(R.layout.item_make_appointment_step, parent, false);
            return new StepViewHolder(view);
        } else {
            // Any type other than CALL, CITY, COUNTRY, YEAR or GRADE, including NAME and CONTENT,
            // gets the text input layout.
            View view = inflater.inflate(R.layout.item_make_appointment_other, parent, false);
            return new InputViewHolder(view);
        }
    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder vh, int position) {
        vh.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_make_appointment_tip, parent, false);
        return new TipViewHolder(view);
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder vh, int position) {

    }

    // There are no trailing items.
    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Binding adds nothing to the base class, so the tip row shows whatever its layout defines.
     */
    class TipViewHolder extends SectionViewHolder {
        private final AppCompatTextView tipText;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipText = (AppCompatTextView) itemView.findViewById(R.id.tip);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
        }
    }

    /**
     * Contact row with a phone box, a wechat box and one number field shared by both methods. Each
     * wish in wish_list keeps its own value, and the field shows the value of the checked one.
     */
    class CallViewHolder extends SectionViewHolder {
        private final AppCompatTextView callTitle;
        private final CheckBox phoneCheckBox;
        private final CheckBox wechatCheckBox;
        private final AppCompatEditText numberEdit;

        public CallViewHolder(View itemView) {
            super(itemView);

            callTitle = (AppCompatTextView) itemView.findViewById(R.id.item_make_appointment_call);
            phoneCheckBox = (CheckBox) itemView.findViewById(R.id.call_phone);
            wechatCheckBox = (CheckBox) itemView.findViewById(R.id.call_wechat);
            numberEdit = (AppCompatEditText) itemView.findViewById(R.id.call_number);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            // The listeners below capture this item and change it in place.
            final MakeAppointmentInfo appointment = appointments.get(position);
            callTitle.setText(appointment.title);

            // Only wishes keyed "wechat" or "phone" drive a box. The field takes the value of each
            // checked wish in turn, so if more than one is checked, the last in list order wins.
            for (Wish wish : appointment.wish_list) {
                if (TextUtils.equals("wechat", wish.key)) {
                    wechatCheckBox.setChecked(wish.checked);
                    wechatCheckBox.setText(wish.name);
                } else if (TextUtils.equals("phone", wish.key)) {
                    phoneCheckBox.setChecked(wish.checked);
                    phoneCheckBox.setText(wish.name);
                }

                if(wish.checked)numberEdit.setText(wish.value);
            }

            // Switching to wechat when phone was checked first runs phone's listener with false.
            // That listener clears the field and checks wechat, which is already checked and so
            // fires nothing. The loop then marks only the wechat wish, puts its stored value in
            // the field and sets contact_type. Each setText also runs the text watcher below, so
            // isChecked and contact follow the switch.
            wechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        phoneCheckBox.setChecked(false);

                        for (Wish wish : appointment.wish_list) {
                            // The chosen way of contact stays checked, so a rebind shows it again.
                            wish.checked = TextUtils.equals("wechat", wish.key);
                            if (wish.checked) {
                                numberEdit.setText(wish.value);
                                host.getWishInfo().contact_type = wish.key;
                            }
                        }

                    } else {
                        // Unchecking wechat hands over to phone. Phone's listener then marks the
                        // phone wish, fills in its value and sets contact_type to "phone".
                        numberEdit.setText("");
                        phoneCheckBox.setChecked(true);
                    }
                }
            });

           // Mirror of the wechat listener, with the roles of the two boxes swapped.
           phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        wechatCheckBox.setChecked(false);

                        for (Wish wish : appointment.wish_list) {
                            // The chosen way of contact stays checked, so a rebind shows it again.
                            wish.checked = TextUtils.equals("phone", wish.key);
                            if (wish.checked) {
                                numberEdit.setText(wish.value);
                                host.getWishInfo().contact_type = wish.key;
                            }
                        }

                    } else {
                        // Unchecking phone hands over to wechat in the same way.
                        numberEdit.setText("");
                        wechatCheckBox.setChecked(true);
                    }
                }
            });

            // Runs for typing and for every setText made by the two checkbox listeners.
            numberEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Non-empty text marks the row answered and copies the text to contact
                            // and into the checked wish. An emptied field only clears isChecked
                            // and leaves contact at its last non-empty text.
                            if (numberEdit.getEditableText().toString().length() > 0) {
                                appointment.isChecked = true;
                                host.getWishInfo().contact = numberEdit.getEditableText().toString();
                                // The checked way of contact keeps what was typed, so a rebind
                                // shows it again instead of the stored value.
                                for (Wish wish : appointment.wish_list) {
                                    if (wish.checked) wish.value = numberEdit.getEditableText().toString();
                                }
                            } else {
                                appointment.isChecked = false;
                            }
                            // The host is told on every change, whether the field is empty or not.
                            host.onWishInfoLoaded();
                        }
                    }
            );
        }
    }

    /**
     * Collapsible picker row. Tapping the title switches between a value line and a tag cloud
     * built from wish_list, and picking a tag writes its value to the wish field that matches the
     * row's type.
     */
    class StepViewHolder extends SectionViewHolder {

        private final RelativeLayout titleLayout;
        private final AppCompatTextView titleText;
        private final AppCompatTextView valueText;
        private final FlowViewGroupLayout tagLayout;

        public StepViewHolder(View itemView) {
            super(itemView);

            titleLayout = (RelativeLayout) itemView.findViewById(R.id.item_make_appointment_titleLay);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.item_make_appointment_title);
            valueText = (AppCompatTextView) itemView.findViewById(R.id.item_make_appointment_value);
            tagLayout = (FlowViewGroupLayout) itemView.findViewById(R.id.item_make_appointment_tag);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            final MakeAppointmentInfo appointment = appointments.get(position);
            titleText.setText(appointment.title);
            // Shows the stored value followed by " >", or nothing when no value is stored.
            valueText.setText(TextUtils.isEmpty(appointment.value) ? "" : appointment.value + " >");

            tagLayout.setTags(appointment.wish_list, "", new WishFlowBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String name, String value) {
                    // The label shows the tag's name, while the wish info receives the tag's
                    // value.
                    tagLayout.clearSelection();
                    valueText.setText(name + " >");
                    // While the row is expanded, the label is updated but stays hidden until the
                    // title is tapped again.
                    valueText.setVisibility(appointment.isUnfurl ? View.GONE : View.VISIBLE);

                    // Step rows are created only for COUNTRY, YEAR and GRADE, so one of these
                    // three fields is written.
                    if (appointment.type == MakeAppointmentInfo.Type.COUNTRY) {
                        host.getWishInfo().wish_country = value;
                    } else if (appointment.type == MakeAppointmentInfo.Type.GRADE) {
                        host.getWishInfo().wish_degree = value;
                    } else if (appointment.type == MakeAppointmentInfo.Type.YEAR) {
                        host.getWishInfo().wish_year = value;
                    }

                    appointment.isChecked = true;
                    host.onWishInfoLoaded();
                }
            }, 80, R.layout.item_wishtag_flowlayout);

            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the state and redraws at once. Expanded shows the tags, hides the
                    // value line and tints the title; collapsed does the reverse.
                    appointment.isUnfurl = !appointment.isUnfurl;

                    tagLayout.setVisibility(appointment.isUnfurl ? View.VISIBLE : View.GONE);
                    titleText.setTextColor(itemView.getContext().getResources().getColor(appointment.isUnfurl ? R.color.colorSchoolCommentSend : R.color.black));
                    valueText.setVisibility(appointment.isUnfurl ? View.GONE : View.VISIBLE);
                }
            });

            // Applies the stored isUnfurl on every bind, so a recycled view does not keep the
            // expanded state of the row it showed before.
            tagLayout.setVisibility(appointment.isUnfurl ? View.VISIBLE : View.GONE);
            valueText.setVisibility(appointment.isUnfurl ? View.GONE : View.VISIBLE);
            titleText.setTextColor(this.itemView.getContext().getResources().getColor(appointment.isUnfurl ? R.color.colorSchoolCommentSend : R.color.black));
        }
    }

    /**
     * Shows the row's title and stored city. Its only action is the tap on the city name.
     */
    class CityViewHolder extends SectionViewHolder {

        private final AppCompatTextView cityName;
        private final AppCompatTextView cityTitle;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityName = (AppCompatTextView) itemView.findViewById(R.id.city_name);
            cityTitle = (AppCompatTextView) itemView.findViewById(R.id.city_title);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            MakeAppointmentInfo appointment = appointments.get(position);

            cityTitle.setText(appointment.title);
            // As the tag rows: no city yet shows the hint.
            cityName.setText(TextUtils.isEmpty(appointment.value) ? "" : appointment.value + " >");

            cityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the city asks the host to refresh. No city is chosen in this
                    // row.
                    host.refreshView();
                }
            });
        }
    }

    /**
     * Free-text row for NAME, CONTENT and any other type without its own layout. It looks up its
     * views by the same ids as the call row.
     */
    class InputViewHolder extends SectionViewHolder {

        private final AppCompatTextView titleText;
        private final AppCompatEditText inputEdit;

        public InputViewHolder(View itemView) {
            super(itemView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.item_make_appointment_call);
            inputEdit = (AppCompatEditText) itemView.findViewById(R.id.call_number);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);

            final MakeAppointmentInfo appointment = appointments.get(position);
            titleText.setText(appointment.title);

            // Only NAME and CONTENT set a hint here. Other types leave the view's hint as it
            // already is.
            if (appointment.type == MakeAppointmentInfo.Type.NAME) {
                inputEdit.setHint("姓名");
            } else if (appointment.type == MakeAppointmentInfo.Type.CONTENT) {
                inputEdit.setHint("留言..");
            }
            // The stored text is restored before this bind adds its watcher, so the new watcher
            // does not see the restore.
            inputEdit.setText(appointment.value);

            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The row keeps what was typed, so a later rebind shows it again.
                    appointment.value = s.toString();
                    // NAME always writes real_name, even when empty, and notifies the host.
                    // CONTENT writes consult_data without notifying. Other types only flip
                    // isChecked.
                    if (inputEdit.getEditableText().toString().length() > 0) {
                        appointment.isChecked = true;

                        if (appointment.type == MakeAppointmentInfo.Type.NAME) {
                            host.getWishInfo().real_name = inputEdit.getEditableText().toString();
                            host.onWishInfoLoaded();
                            return;
                        } else if (appointment.type == MakeAppointmentInfo.Type.CONTENT) {
                            // message text is stored below
                        } else {
                            return;
                        }

                    } else {
                        appointment.isChecked = false;

                        if (appointment.type == MakeAppointmentInfo.Type.NAME) {
                            host.getWishInfo().real_name = inputEdit.getEditableText().toString();
                            host.onWishInfoLoaded();
                            return;
                        } else if (appointment.type == MakeAppointmentInfo.Type.CONTENT) {
                            // message text is stored below
                        } else {
                            return;
                        }
                    }

                    // Only CONTENT reaches this line, from either branch, so consult_data follows
                    // the text even when it becomes empty.
                    host.getWishInfo().consult_data = inputEdit.getEditableText().toString();
                }
            });

        }
    }


}
