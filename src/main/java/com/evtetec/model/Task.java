/*
 * Describes an action the app can carry out: a keyType drawn from the KEY_TYPE_* strings, a title
 * and content, an HTTP method, a uri, an out_app flag, and a nested Params holding share, order,
 * mini program and other values. Task and Params both implement Parcelable, so they can be passed
 * in an Intent or Bundle. Each also has a Builder that copies its collected fields into a fresh
 * instance. Gson fills keyType from the JSON key keyType, key or type.
 */
package com.evtetec.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Task implements Parcelable {

    public String task_id;

    /**
     * If the JSON carries more than one of keyType, key and type, Gson keeps whichever it reads
     * last.
     */
    @SerializedName(value = "keyType", alternate = {"key", "type"})
    public String keyType;
    /**
     * 标题
     */
    public String title;

    public String content;

    public String http_method;

    public Params params;

    public String uri;
    public boolean out_app;

    /**
     * These are the values expected in keyType. The field is a plain String, so any other string
     * also parses and is stored unchanged.
     */
    public static final String KEY_TYPE_VIEW = "VIEW";
    public static final String KEY_TYPE_MESSAGE = "MESSAGE";
    public static final String KEY_TYPE_API = "API";
    public static final String KEY_TYPE_SHARE_IMAGE = "SHARE_IMG";
    public static final String KEY_TYPE_H5 = "H5";
    public static final String KEY_TYPE_CMD_SHARE = "CMD_SHARE";
    public static final String KEY_TYPE_CMD_POPUP = "CMD_POPUP";
    public static final String KEY_TYPE_SUBSCRIBE_MSG = "SUBSCRIBE_MSG";
    public static final String KEY_TYPE_MINI_PROGRAM = "MINI_PROGRAM";
    public static final String KEY_TYPE_OPEN_WECHAT = "OPEN_WECHAT";

    /**
     * Marker annotation kept only in source. It declares no members, and nothing in this class
     * applies it to keyType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface KeyType {
    }

    /**
     * Argument bag carried inside a Task. Every field is optional: the strings and share_map start
     * null, and scene starts at 0.
     */
    public static class Params implements Parcelable {

        public String uid;
        public String template_id;
        public String order_type;
        public String order_id;
        public String share_content;
        public String share_image;
        public String share_url;
        public String share_title;
        public String share_ids;
        public Map<String, String> share_map;

        public String user_name;
        public String type;
        public String path;
        public String mini_cover;
        public int scene;
        public String reserved;

        public Params() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field in one method but not the other shifts every later value.
         */
        protected Params(Parcel in) {
            uid = in.readString();
            template_id = in.readString();
            order_type = in.readString();
            order_id = in.readString();
            share_content = in.readString();
            share_image = in.readString();
            share_url = in.readString();
            share_title = in.readString();
            share_ids = in.readString();
            // share_map comes back as a HashMap whatever Map type was written.
            share_map = in.readHashMap(HashMap.class.getClassLoader());
            user_name = in.readString();
            type = in.readString();
            path = in.readString();
            mini_cover = in.readString();
            scene = in.readInt();
            reserved = in.readString();
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(template_id);
            dest.writeString(order_type);
            dest.writeString(order_id);
            dest.writeString(share_content);
            dest.writeString(share_image);
            dest.writeString(share_url);
            dest.writeString(share_title);
            dest.writeString(share_ids);
            dest.writeMap(share_map);
            dest.writeString(user_name);
            dest.writeString(type);
            dest.writeString(path);
            dest.writeString(mini_cover);
            // scene is the only int in the sequence, so it must be read back with readInt at the
            // same position.
            dest.writeInt(scene);
            dest.writeString(reserved);
        }

        /**
         * Builder fields are public and can also be set through setters; each setter returns this
         * so calls can be chained.
         */
        public static class Builder {

            public String uid;
            public String template_id;
            public String order_type;
            public String order_id;
            public String share_content;
            public String share_image;
            public String share_url;
            public String share_title;
            public String user_name;

            public String type;
            public String path;
            public String share_ids;
            public Map<String, String> share_map;
            public String mini_cover;
            public int scene;
            public String reserved;

            public Builder setUid(String uid) {
                this.uid = uid;
                return this;
            }

            public Builder setTemplateId(String template_id) {
                this.template_id = template_id;
                return this;
            }

            public Builder setOrderType(String order_type) {
                this.order_type = order_type;
                return this;
            }

            public Builder setOrderId(String order_id) {
                this.order_id = order_id;
                return this;
            }

            public Builder setShareContent(String share_content) {
                this.share_content = share_content;
                return this;
            }

            public Builder setShareImage(String share_image) {
                this.share_image = share_image;
                return this;
            }

            public Builder setShareUrl(String share_url) {
                this.share_url = share_url;
                return this;
            }

            public Builder setShareTitle(String share_title) {
                this.share_title = share_title;
                return this;
            }

            public Builder setUserName(String user_name) {
                this.user_name = user_name;
                return this;
            }

            public Builder setPath(String path) {
                this.path = path;
                return this;
            }

            public Builder setType(String type) {
                this.type = type;
                return this;
            }


            /**
             * The underscore-named setters behave exactly like the camel-case ones.
             */
            public Builder setShare_map(Map<String, String> share_map) {
                this.share_map = share_map;
                return this;
            }

            public Builder setShare_ids(String share_ids) {
                this.share_ids = share_ids;
                return this;
            }

            public Builder setMiniCover(String mini_cover) {
                this.mini_cover = mini_cover;
                return this;
            }

            public Builder setScene(int scene) {
                this.scene = scene;
                return this;
            }

            public Builder setReserved(String reserved) {
                this.reserved = reserved;
                return this;
            }

            /**
             * Copies every builder field into a new Params. share_map is assigned by reference, so
             * later changes to that map show up in each Params built from it. Calling build twice
             * gives two separate Params with the same values.
             */
            public Params build() {
                Params params = new Params();
                params.uid = uid;
                params.template_id = template_id;
                params.order_type = order_type;
                params.order_id = order_id;
                params.share_content = share_content;
                params.share_image = share_image;
                params.share_url = share_url;
                params.share_title = share_title;
                params.user_name = user_name;
                params.type = type;
                params.path = path;
                params.mini_cover = mini_cover;
                params.share_ids = share_ids;
                params.share_map = share_map;
                params.scene = scene;
                params.reserved = reserved;
                return params;
            }

        }

    }

    /**
     * Empty constructor used by Task.Builder.build.
     */
    public Task() {

    }

    /**
     * Field order mirrors writeToParcel. params is read with the Params class loader so
     * readParcelable can resolve the nested CREATOR.
     */
    protected Task(Parcel in) {
        task_id = in.readString();
        keyType = in.readString();
        title = in.readString();
        content = in.readString();
        http_method = in.readString();
        params = in.readParcelable(Params.class.getClassLoader());
        uri = in.readString();
        // out_app travels as one byte: 1 is written for true and 0 for false, and any nonzero byte
        // reads back as true.
        out_app = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field Parcel looks up to rebuild a Task. newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(task_id);
        dest.writeString(keyType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(http_method);
        // writeParcelable stores the Params class name before its fields, and readParcelable uses
        // that name to find Params.CREATOR.
        dest.writeParcelable(params, flags);
        dest.writeString(uri);
        dest.writeByte((byte) (out_app ? 1 : 0));
    }

    /**
     * Unlike Params.Builder, this builder keeps its fields private, so values enter only through
     * the setters.
     */
    public static class Builder {
        private String task_id;
        private String keyType;
        private String title;
        private String content;
        private String http_method;
        private Params params;
        private String uri;
        private boolean out_app;

        public Builder setTaskId(String taskId) {
            this.task_id = taskId;
            return this;
        }

        public Builder setKeyType(String keyType) {
            this.keyType = keyType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setHttpMethod(String httpMethod) {
            this.http_method = httpMethod;
            return this;
        }

        public Builder setParams(Params params) {
            this.params = params;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setOutApp(boolean outApp) {
            this.out_app = outApp;
            return this;
        }

        /**
         * Returns a new Task on each call, with out_app false unless set. params is passed by
         * reference, so one Params can end up shared by several Tasks.
         */
        public Task build() {
            Task task = new Task();
            task.task_id = task_id;
            task.keyType = keyType;
            task.title = title;
            task.content = content;
            task.http_method = http_method;
            task.params = params;
            task.uri = uri;
            task.out_app = out_app;
            return task;
        }
    }
}
