/*
 * Models the server's wrapped reply as a bean: the outer object holds one MobBaseRes, which
 * carries code, desc and a result of type T. The fields have no setters, so they are set only by
 * reflection-based deserialization, such as the Gson call in OkHttpClientManager.
 */
package com.mimemex.commonviomi.api.bean;

/**
 * The server's answer: {"mobBaseRes": {"code": 100, "desc": "...", "result": T}}.
 */
public class MimemexHttpResponse<T> {

    private MobBaseRes<T> mobBaseRes;

    public MobBaseRes<T> getMobBaseRes() {
        return mobBaseRes;
    }

    @Override
    public String toString() {
        return "MimemexHttpResponse{mobBaseRes=" + mobBaseRes + "}";
    }

    /**
     * Static, so a deserializer can create it without an outer instance. T is the same result type
     * as MimemexHttpResponse<T>, and toString prints desc even though it has no getter.
     */
    public static class MobBaseRes<T> {
        private int code;
        private String desc;
        private T result;

        public int getCode() {
            return code;
        }

        public T getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "{code=" + code + ", desc=" + desc + ", result=" + result + "}";
        }
    }
}
