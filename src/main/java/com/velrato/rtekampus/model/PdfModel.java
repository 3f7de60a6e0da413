package com.velrato.rtekampus.model;

import java.io.Serializable;

/**
 * content is the document's PDF, Base64 encoded.
 */
public class PdfModel implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
