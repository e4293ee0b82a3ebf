package deserializers;

import com.evtetec.model.media.MediaLibrary;

import java.lang.reflect.Type;

import util.JsonUtils;

import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * 视频库
 * <B>类描述: </B>MediaLibrary<br/>
 * <B>功能详细描述: </B>视频库<br/>
 */

public class MediaLibraryDeserializer implements k_2<MediaLibrary> {
    @Override
    public MediaLibrary a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if (!json.i()) {
            return null;
        }
        o_2 o = json.d();
        MediaLibrary model = JsonUtils.a(o.toString(), MediaLibrary.class);
        return model;
    }
}
