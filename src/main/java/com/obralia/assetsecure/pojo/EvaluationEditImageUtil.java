package com.obralia.assetsecure.pojo;

/**
 * A photo slot of a case: its number (image_sno) and its tag (image_tag).
 */
public class EvaluationEditImageUtil {
    private final String sno;
    private final String tagName;

    public EvaluationEditImageUtil(String sno, String tagName) {
        this.sno = sno;
        this.tagName = tagName;
    }

    public String getSno() {
        return sno;
    }

    public String getTagName() {
        return tagName;
    }
}
