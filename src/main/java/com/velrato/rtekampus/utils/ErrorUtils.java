/*
 * Turns the error body of a failed Retrofit response into an APIError with the shared client's
 * converter, and returns an empty APIError when conversion throws IOException.
 */
package com.velrato.rtekampus.utils;

import com.velrato.rtekampus.model.APIError;
import com.velrato.rtekampus.retrofit.RetroClient;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {
    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter = RetroClient.getClient()
                .responseBodyConverter(APIError.class, new Annotation[0]);
        APIError error;

        try {
            // Uses the converter of the shared RetroClient instance, so error bodies are parsed
            // with the same converter setup as normal responses.
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new APIError();
        }

        return error;
    }
}
