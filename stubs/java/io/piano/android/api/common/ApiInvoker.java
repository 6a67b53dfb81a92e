// Stand-in for Piano's io.piano.android.api.common.ApiInvoker (not served): every call is refused with ApiException.
package io.piano.android.api.common;

import java.util.List;
import java.util.Map;

public class ApiInvoker {

    private final String basePath;

    /**
     * The Network argument is dropped; only basePath is kept, for the exception message.
     */
    public ApiInvoker(String basePath, Network network) {
        this.basePath = basePath;
    }

    public static String parameterToString(Object param) {
        return param == null ? "" : String.valueOf(param);
    }

    public String invokeAPI(String path, String method, List<?> queryParams, Object body,
                            Map<String, String> headerParams, Map<String, String> formParams,
                            String contentType) throws ApiException {
        throw new ApiException("Piano no disponible: " + basePath + path);
    }

    public static Object deserialize(String json, String containerType, Class<?> cls) throws ApiException {
        throw new ApiException("Piano no disponible");
    }
}
