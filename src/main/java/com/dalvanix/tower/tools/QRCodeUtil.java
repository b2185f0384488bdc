/*
 * Draws a string as a square QR code Bitmap. Each of the short overloads forwards to the full
 * overload, passing UTF-8, error correction "H" and margin "4", and differs only in the colours,
 * the image used for dark modules, or a centre logo. The full overload encodes the text with ZXing
 * into a module matrix of the requested size and fills a row-major pixel array. Each dark module
 * takes the foreground image's pixel or the dark colour, and each light module takes the
 * background colour. The array is copied into an ARGB_8888 bitmap, and addLogo then draws any logo
 * over its centre. Empty content, a non-positive size or an encoding failure gives null.
 */
package com.dalvanix.tower.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 生成二维码
     *
     * @param str    二维码的内容
     * @param suffix 二维码图片的宽高
     * @return 生成二维码的图片
     */
    public static Bitmap createQRCodeBitmap(String str, int suffix) {
        return createQRCodeBitmap(str, suffix, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, null, 0);
    }

    /**
     * 生成二维码
     *
     * @param suffix 二维码图片的宽高
     * @param str    二维码的内容
     * @param red    二维码的颜色
     * @param white  二维码的背景颜色
     * @return 生成二维码的图片
     */
    public static Bitmap createQRCodeBitmap(String str, int suffix, int red, int white) {
        return createQRCodeBitmap(str, suffix, "UTF-8", "H", "4",
                red, white, null, null, 0);
    }

    /**
     * 生成带Logo的二维码
     *
     * @param str       二维码的内容
     * @param suffix    二维码图片的宽高
     * @param logoBit   logo的bitmap
     * @param logoRatio logo占二维码大小的比例  超出0~1.0时取 0.2F
     * @return 生成二维码的图片
     */
    public static Bitmap createQRCodeBitmap(String str, int suffix, Bitmap logoBit, float logoRatio) {
        // A logoRatio below 0 or above 1.0 is replaced by 0.2 inside addLogo.
        return createQRCodeBitmap(str, suffix, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, logoBit, logoRatio);
    }


    /**
     * 带前景图的二维码
     *
     * @param str   二维码的内容
     * @param suffix 二维码图片的宽高
     * @param background 二维码的前景图
     * @return
     */
    public static Bitmap createQRCodeBitmap(String str, int suffix, Bitmap background) {
        // The image passed here becomes the foreground, so it colours only the dark modules, and
        // light modules stay white.
        return createQRCodeBitmap(str, suffix, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, background, null, 0);
    }


    /**
     * 生成二维码图片
     *
     * @param str             二维码的内容
     * @param suffix          二维码图片的宽高
     * @param character_set   编码方式
     * @param error_level     容错级别
     * @param margin          二维码外边距
     * @param color_black     前景颜色
     * @param color_white     背景颜色
     * @param foreground      前景图
     * @param logo            logo图片
     * @param scalePercentLog logo图片占二维码的百分比  取值范围(0~1.0)
     * @return
     */
    public static Bitmap createQRCodeBitmap(String str, int suffix, String character_set,
                                            String error_level, String margin, int color_black, int color_white,
                                            Bitmap foreground, Bitmap logo, float scalePercentLog) {

        // 字符串内容判空
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // 宽和高>0
        if (suffix <= 0) {
            return null;
        }
        try {

            // A hint is added only for a non-empty argument. Omitted keys leave the writer's own
            // defaults in place.
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            if (!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_level)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_level);
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }
            // 二维码矩阵数据
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, suffix,
                    suffix, hst);
            // Scaling the image to exactly suffix by suffix keeps the foreground.getPixel(x, y)
            // calls below inside its bounds for every x and y under suffix.
            if (foreground != null) {
                // 保证前景图与二维码尺寸一致
                foreground = Bitmap.createScaledBitmap(foreground, suffix, suffix, false);
            }
            // Row-major layout. For example, with suffix 300 the pixel at x=5, y=2 is stored at
            // index 2*300+5 = 605.
            int[] pixels = new int[suffix * suffix];
            boolean isHaveFore = foreground != null;
            // 下面这里按照二维码的算法，逐个生成二维码的图片
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < suffix; y++) {
                for (int x = 0; x < suffix; x++) {
                    if (matrix.get(x, y)) {
                        if (isHaveFore) {
                            pixels[y * suffix + x] = foreground.getPixel(x, y);
                        } else {
                            pixels[y * suffix + x] = color_black;// 黑块
                        }
                    } else {
                        pixels[y * suffix + x] = color_white;// 白块
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(suffix, suffix, Bitmap.Config.ARGB_8888);
            // A stride of suffix matches the row-major layout of the array filled above.
            bitmap.setPixels(pixels, 0, suffix, 0, 0, suffix, suffix);

            return logo == null ? bitmap : addLogo(bitmap, logo, scalePercentLog);
        } catch (WriterException e) {
            // The exception is only logged, so control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 给二维码图片添加logo
     *
     * @param qrBitmap        原图(二维码)
     * @param logo            logo图
     * @param scalePercentLog logo占二维码的比例 0~1.0
     * @return
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logo, float scalePercentLog) {
        if (qrBitmap == null) {
            return null;
        }
        if (logo == null) {
            return qrBitmap;
        }
        // 缩放比例
        float scaleSize = 0.2F;
        // Any ratio from 0 to 1.0 inclusive is used as given, and anything outside falls back to
        // 20% of the code's size.
        if (scalePercentLog < 0 || scalePercentLog > 1.0F) {
            scaleSize = 0.2F;
        }else{
            scaleSize = scalePercentLog;
        }

        int mWidth = qrBitmap.getWidth();
        int mHeight = qrBitmap.getHeight();
        int logoW = logo.getWidth();
        int logoH = logo.getHeight();

        Bitmap temp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas mCanvas = new Canvas(temp);
        mCanvas.drawBitmap(qrBitmap, 0, 0, null);
        int centreX = mWidth / 2;
        int centreY = mHeight / 2;
        // The factors make the drawn logo a fixed fraction of the QR size whatever its own size.
        // For example, a 400 px code, ratio 0.2 and a 100 px logo give 400*0.2/100 = 0.8, so the
        // logo is drawn 80 px wide.
        float scaleW = mWidth * scaleSize / logoW;
        float scaleH = mHeight * scaleSize / logoH;
        // 以中心点缩放
        mCanvas.scale(scaleW, scaleH, centreX, centreY);
        // The logo is drawn centred on the canvas centre in unscaled coordinates. Scaling about
        // that same point keeps it fixed, so the logo stays centred after scaling. logoW / 2 uses
        // integer division.
        mCanvas.drawBitmap(logo, centreX - (logoW / 2),
                centreY - (logoH / 2), null);
        return temp;
    }

}
