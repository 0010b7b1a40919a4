/*
 * Holds one share request for the handlers to read: a type code choosing how it is sent, texts
 * such as title, description, URL and phone, and image data given as a path or as byte arrays.
 * Constructors fill different subsets of fields and leave the rest null or 0, and setters let
 * callers fill the others afterwards. The first getThumbData call made while no thumbnail is set
 * builds a default one from a bundled drawable, and later calls keep returning that same array.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.alrebex.sc.share.R;

public class ShareContent {

    private String path;
    private String url;
    private String title;
    private String description;
    private String phone;
    private String userName;
    /**
     * Each handler reads this code its own way: WXShareSession sends 4 as a web page and 10 as a
     * mini program, while SmsShare sends 4 as SMS text.
     */
    private int type;
    /**
     * The byte arrays here are stored and returned as the same references, not copies, so later
     * changes made by a caller show through.
     */
    private byte[] imageData;
    private String imagePath;
    private String extra;
    private byte[] thumbData;

    /**
     * Used as both the width and the height when scaling the default thumbnail.
     */
    private static final int THUMB_SIZE = 108;

    public ShareContent() {
    }

    /**
     * Leaves path, userName, extra and imageData null.
     */
    public ShareContent(int type, String title, String url, String description, String imagePath, byte[] thumbData,
                        String phone) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.description = description;
        this.imagePath = imagePath;
        this.thumbData = thumbData;
        this.phone = phone;
    }

    //微信小程序
    public ShareContent(int type, String title, String url, String description, String imagePath, byte[] thumbData, String phone, String path, String userName) {
        // Leaves extra and imageData null.
        this.type = type;
        this.title = title;
        this.url = url;
        this.description = description;
        this.imagePath = imagePath;
        this.thumbData = thumbData;
        this.phone = phone;
        this.path = path;
        this.userName = userName;
    }


    //微信小程序
    public ShareContent(int type, String title, String url, String description, String imagePath, byte[] thumbData, String phone, String path, byte[] imageData, String userName) {
        // Leaves only extra unset.
        this.type = type;
        this.title = title;
        this.url = url;
        this.description = description;
        this.imagePath = imagePath;
        this.thumbData = thumbData;
        this.phone = phone;
        this.path = path;
        this.userName = userName;
        this.imageData = imageData;
    }

    /**
     * The only constructor that sets extra.
     */
    public ShareContent(int type, String title, String url, String description, String imagePath, byte[] thumbData,
                        String extra, String phone, String newValue, byte[] imageData, String userName, String path) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.description = description;
        this.imagePath = imagePath;
        this.thumbData = thumbData;
        this.extra = extra;
        this.phone = phone;
        this.path = newValue;
        this.userName = userName;
        this.path = path;
        this.imageData = imageData;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImagePath(String image) {
        this.imagePath = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The context is only needed when no thumbnail is set; the generated JPEG bytes are stored in
     * thumbData, so later calls and other handlers get the same array without decoding again.
     */
    public byte[] getThumbData(Context context) {
        if (thumbData == null) {
            //生成默认图片
            Bitmap thumb =
                    ImageUtils.decodeResource(context.getResources(), R.drawable.weixin_share);
            Bitmap bmp = ImageUtils.convertBitmap(thumb);
            Bitmap thumbBmp = ImageUtils.scaleBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            this.thumbData = ImageUtils.compressBitmap(thumbBmp, Bitmap.CompressFormat.JPEG);
            return this.thumbData;
        } else {
            return thumbData;
        }
    }

    /**
     * Passing null makes the next getThumbData call rebuild the default thumbnail.
     */
    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
