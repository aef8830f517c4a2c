/*
 * Builds the whole captcha in the constructor: two random operands from 1 to 9 and an operator
 * from the allowed set. The answer is kept as a decimal string, and the sum is drawn in black on a
 * white bitmap of the given size.
 */
package com.obralia.assetsecure.constants;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A small sum such as "7 x 3 =" drawn on a bitmap, with its result as the answer.
 */
public class MathCaptcha extends Captcha {
    public enum MathOptions {PLUS_MINUS, PLUS_MINUS_MULTIPLY}

    public MathCaptcha(int width, int height, MathOptions options) {
        Random random = new Random();
        int a = 1 + random.nextInt(9);
        int b = 1 + random.nextInt(9);
        int operator = random.nextInt(options == MathOptions.PLUS_MINUS_MULTIPLY ? 3 : 2);
        String sign;
        int result;
        if (operator == 0) {
            sign = "+";
            result = a + b;
        } else if (operator == 1) {
            sign = "-";
            // Subtraction can go negative: 3 - 7 gives the answer "-4", so the typed answer needs
            // the minus sign.
            result = a - b;
        } else {
            sign = "x";
            result = a * b;
        }
        answer = String.valueOf(result);
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The text is half the bitmap's height, with its baseline at 65% of the height and its
        // start 10% in from the left.
        paint.setTextSize(height / 2f);
        canvas.drawText(a + " " + sign + " " + b + " =", width / 10f, height * 0.65f, paint);
    }
}
