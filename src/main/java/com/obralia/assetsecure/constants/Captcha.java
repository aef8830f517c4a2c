package com.obralia.assetsecure.constants;

import android.graphics.Bitmap;

/**
 * A picture of a question and the answer the user must type.
 */
public abstract class Captcha {
    public Bitmap image;
    public String answer = "";
}
