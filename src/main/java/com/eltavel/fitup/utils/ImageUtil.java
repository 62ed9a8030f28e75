/*
 * Wraps Picasso image loading for avatars, device images, maps and style images, and builds crop
 * intents for the system crop action. Two helpers normalise paths before some loads: toServerUrl
 * prefixes relative paths with the server base address, and toLocalUrl turns them into file URLs.
 * Other loaders hand the path to Picasso unchanged. Each loader fixes its own target size, scale
 * mode and placeholder or error drawable. The startPhotoZoom overloads all end in one of two
 * builders that return an Intent for the caller to launch.
 */
package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.eltavel.fitup.R;
import com.eltavel.fitup.network.FitupHttpUtil;

import java.io.File;

public class ImageUtil {

    //null 时返回 emptyText，非 http 路径拼接服务器地址
    private static String toServerUrl(String path, String emptyText) {
        // A null path returns the given text instead of null, so the loader is never handed null.
        if (path == null) {
            return emptyText;
        }
        // startsWith("http") also matches https. Example: "img/a.png" becomes
        // FitupHttpUtil.BaseUrl + "img/a.png", while a full http or https address passes through
        // unchanged.
        if (!path.startsWith("http")) {
            return FitupHttpUtil.BaseUrl + path;
        }
        return path;
    }

    //null 时返回 emptyText，非 http 路径视为本地文件
    private static String toLocalUrl(String path, String emptyText) {
        if (path == null) {
            return emptyText;
        }
        if (!path.startsWith("http")) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * Applies the same mapping as showImage, so the key removed from Picasso's cache matches the
     * key the avatar was loaded under. Without that match, a new avatar at the same path could
     * keep showing the cached copy.
     */
    public static void invalidate(String path) {
        Picasso.get()
                .invalidate(toServerUrl(path, "avatar path is empty"));
    }

    //用户头像
    public static void showImage(Context context, String imgPath, ImageView imageView) {
        // Resized to 200×200 pixels; the avatar drawable shows while loading and on failure.
        Picasso.get()
                .load(toServerUrl(imgPath, "avatar path is empty"))
                .resize(200, 200)
                .placeholder(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar)
                .into(imageView);
    }

    //用户头像 本地
    public static void showLocalImage(Context context, String imgPath, ImageView imageView) {
        // Passes imgPath to Picasso unchanged, unlike showImage, so the caller must supply it in a
        // form Picasso can load.
        Picasso.get()
                .load(imgPath)
                .resize(200, 200)
                .placeholder(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar)
                .into(imageView);
    }

    //用户头像- Target
    public static void showImage(Context context, String imgPath, Target target) {
        // Picasso holds a Target only by a weak reference, so the caller must keep this Target
        // strongly referenced until it receives the bitmap.
        Picasso.get()
                .load(toServerUrl(imgPath, "avatar path is empty"))
                .resize(200, 200)
                .placeholder(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar)
                .into(target);
    }

    /**
     * Device preview from a server path, at 200×200, with the same fallback drawable as the other
     * device loaders.
     */
    public static void showGt3Image(Context context, String imgPath , ImageView imageView){
        Picasso.get()
                .load(toServerUrl(imgPath, "bin path is empty"))
                .resize(200, 200)
                .placeholder(R.drawable.image_gt3_0)
                .error(R.drawable.image_gt3_0)
                .into(imageView);
    }

    /**
     * Same as showGt3Image, but resized to 240×280.
     */
    public static void showGt5Image(Context context, String imgPath , ImageView imageView){
        Picasso.get()
                .load(toServerUrl(imgPath, "bin path is empty"))
                .resize(240,280)
                .placeholder(R.drawable.image_gt3_0)
                .error(R.drawable.image_gt3_0)
                .into(imageView);
    }


    public static void showV200Image(Context context, String imgPath , ImageView imageView){
        Picasso.get()
                .load(toServerUrl(imgPath, "bin path is empty"))
                .resize(200, 200)
                .placeholder(R.drawable.image_gt3_0)
                .error(R.drawable.image_gt3_0)
                .into(imageView);
    }

    public static void showV101Image(Context context, String imgPath , ImageView imageView){
        Picasso.get()
                .load(toServerUrl(imgPath, "bin path is empty"))
                .resize(200, 200)
                .placeholder(R.drawable.image_gt3_0)
                .error(R.drawable.image_gt3_0)
                .into(imageView);
    }

    /**
     * Uses a taller 200×400 resize with the shared fallback drawable.
     */
    public static void showV102Image(Context context, String imgPath , ImageView imageView){
        Picasso.get()
                .load(toServerUrl(imgPath, "bin path is empty"))
                .resize(200, 400)
                .placeholder(R.drawable.image_gt3_0)
                .error(R.drawable.image_gt3_0)
                .into(imageView);
    }

    //用户头像- Target
    public static void showLocalImage(Context context, String imgPath, Target target) {
        // The local path is used unchanged; the Target must stay strongly referenced, as in the
        // other Target overload.
        Picasso.get()
                .load(imgPath)
                .resize(200, 200)
                .placeholder(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar)
                .into(target);
    }

    /**
     * No resize is set, so the image loads at its full decoded size.
     */
    public static void showMap(Context context, String imgPath, ImageView iv) {
        Picasso.get()
                .load(imgPath)
                .placeholder(R.drawable.map_default)
                .error(R.drawable.map_default)
                .into(iv);
    }

    /**
     * Skips both Picasso's memory cache and the HTTP cache, so a map file rewritten at the same
     * path is read again rather than served from cache.
     */
    public static void loadLocalMap(Context context, String imgPath, ImageView iv) {
        Picasso.get()
                .load(imgPath)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.map_default)
                .error(R.drawable.map_default)
                .into(iv);
    }

    /**
     * rotate takes degrees. centerCrop needs a resize, which is why resize comes first; without
     * it, Picasso throws IllegalStateException.
     */
    public static void loadLocalImageRotate(Context context, String imgPath,float rotate , ImageView iv){
        Picasso.get()
                .load(imgPath)
                .resize(200,200)
                .rotate(rotate)
                .centerCrop()
                .into(iv);
    }

    /**
     * No resize or placeholder is set, so the file is decoded at full size.
     */
    public static void loadLocalImage(Context context, String imgPath ,ImageView iv){
        Picasso.get()
                .load(toLocalUrl(imgPath, "avatar path is empty"))
                .into(iv);
    }

    /**
     * The target size is 180×320 dp converted to pixels by ScreenUtil.dip2px, so it scales with
     * screen density; centerCrop fills that size and trims the overflow.
     */
    public static void loadLocalImageRotate1(Context context, String imgPath,float rotate , ImageView iv){
        Picasso.get()
                .load(imgPath)
                .resize(ScreenUtil.dip2px(context,180),ScreenUtil.dip2px(context,320))
                .rotate(rotate)
                .centerCrop()
                .into(iv);
    }

    /**
     * Uri overload of the same load, for sources given as a Uri rather than a path string.
     */
    public static void loadLocalImageRotate1(Context context, Uri uri,float rotate , ImageView iv){
        Picasso.get()
                .load(uri)
                .resize(ScreenUtil.dip2px(context,180),ScreenUtil.dip2px(context,320))
                .rotate(rotate)
                .centerCrop()
                .into(iv);
    }


    /**
     * centerInside fits the whole image within 360×640 dp without cropping, unlike the centerCrop
     * variants.
     */
    public static void loadLocalImageRotate2(Context context, String imgPath,float rotate , ImageView iv){
        Picasso.get()
                .load(imgPath)
                .resize(ScreenUtil.dip2px(context,360),ScreenUtil.dip2px(context,640))
                .rotate(rotate)
                .centerInside()
                .into(iv);
    }

    /**
     * 显示图片，失败时显示默认图片
     */
    public static void showDefImg(String imgPath, ImageView iv) {
        // Centre-cropped to 900×900. noPlaceholder leaves the view's current image until the load
        // finishes, and a failure shows the product drawable.
        Picasso.get()
                .load(toLocalUrl(imgPath, "avatar path is empty"))
                .resize(900, 900)
                .centerCrop()
                .noPlaceholder()
                .error(R.drawable.img_product_band)
                .into(iv);
    }

    /**
     * 显示图片，失败时显示默认图片
     */
    public static void showDefImg_300(String imgPath, ImageView iv) {
        Picasso.get()
                .load(toLocalUrl(imgPath, "avatar path is empty"))
                .resize(300, 300)
                .centerCrop()
                .noPlaceholder()
                .error(R.drawable.img_product_band)
                .into(iv);
    }


    /**
     * The caller chooses the side length of the square, in pixels.
     */
    public static void showDefImg_220(String imgPath, ImageView iv ,int imgsize) {
        Picasso.get()
                .load(toLocalUrl(imgPath, "avatar path is empty"))
                .resize(imgsize, imgsize)
                .centerCrop()
                .noPlaceholder()
                .error(R.drawable.img_product_band)
                .into(iv);
    }


    public static void showDefImg_400(String imgPath, ImageView iv) {
        Picasso.get()
                .load(toLocalUrl(imgPath, "avatar path is empty"))
                .resize(400, 400)
                .centerCrop()
                .noPlaceholder()
                .error(R.drawable.img_product_band)
                .into(iv);
    }

    /**
     * Loads at original size with only an error drawable.
     */
    public static void showStyleUIImg(String imgPath, ImageView iv) {
        Picasso.get()
                .load(toLocalUrl(imgPath, "avatar path is empty"))
                .error(R.drawable.img_product_band)
                .into(iv);
    }

    public static void showStyleUITimeImg(String imgPath, ImageView iv) {
        Picasso.get()
                .load(imgPath)
                .into(iv);
    }
    public static void showStyleUIDateImg(String imgPath, ImageView iv) {
        Picasso.get()
                .load(imgPath)
                .into(iv);
    }

    /**
     * Loads a drawable resource by id instead of a path.
     */
    public static void showStyleUIDateImg(int id, ImageView iv) {
        Picasso.get()
                .load(id)
                .into(iv);
    }

    /**
     * 缩放图片
     *
     * @param mImagePath   输出路径
     */
    public static Intent startPhotoZoom(Uri uri,Uri mImagePath,int scaleSize) {
        // Square crop: the aspect and the output size both equal scaleSize.
        return startPhotoZoom(uri,mImagePath,scaleSize,scaleSize);
    }

    /**
     * 缩放图片
     *
     * @param mImagePath   文件路径
     */
    public static Intent startPhotoZoom(Uri uri,String mImagePath,int scaleSize) {
        return startPhotoZoom(uri,Uri.fromFile(new File(mImagePath)),scaleSize,scaleSize);
    }

    /**
     * 缩放图片
     *
     * @param mImagePath   文件路径
     */
    public static Intent startPhotoZoom(Uri uri,String mImagePath,int sizeX,int sizeY) {
        return startPhotoZoom(uri,Uri.fromFile(new File(mImagePath)),sizeX,sizeY);
    }

    /**
     * 缩放图片
     *
     * @param mImagePath   文件路径
     */
    public static Intent startPhotoZoomV101(Uri uri,String mImagePath,int sizeX,int sizeY) {
        // Delegates to the V101 builder, whose aspect ratio is fixed.
        return startPhotoZoomV101(uri,Uri.fromFile(new File(mImagePath)),sizeX,sizeY);
    }

    /**
     * 缩放图片
     *
     * @param mImagePath   输出路径
     */
    public static Intent startPhotoZoom(Uri uri,Uri mImagePath,int sizeX,int sizeY) {
        // Only builds the Intent; the caller starts it and reads the cropped image from the output
        // Uri afterwards.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        // 设置裁剪
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", sizeX);
        // The aspect equals the output size itself; for example, 240 and 280 request a 240:280
        // crop box that matches the 240×280 output.
        intent.putExtra("aspectY", sizeY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", sizeX);
        intent.putExtra("outputY", sizeY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Bitmap.CompressFormat.JPEG.toString() yields the enum name "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false, the cropped image is expected at the output Uri rather than
        // inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("output", mImagePath);
        return intent;
    }

    /**
     * 缩放图片
     *
     * @param mImagePath   输出路径
     */
    public static Intent startPhotoZoomV101(Uri uri, Uri mImagePath,int sizeX,int sizeY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Read and write grants are added only up to Android 10 (Q); on later versions the Intent
        // carries no grant flags.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // MediaStore.EXTRA_OUTPUT is the "output" extra, which the other builder sets by its
        // literal name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImagePath);

        intent.setDataAndType(uri,"image/*");
        // 设置裁剪
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        int aspectX = 1;
        // The aspect is fixed at 1:2 whatever sizeX and sizeY are; for example, a 200×400 output
        // matches it exactly, while other sizes do not.
        int aspectY = 2;

        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", sizeX);
        // The output size still follows the arguments.
        intent.putExtra("outputY", sizeY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        return intent;
    }
}
