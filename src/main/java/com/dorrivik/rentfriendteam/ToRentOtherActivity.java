/*
 * Loads the signed-in member's profile into an editable form, lets the user replace the photo, and
 * sends the checked values back to the server. onCreate binds the views, wires the clicks and asks
 * the server for the profile using the id kept in shared preferences. The reply reaches mHandler,
 * is parsed into memberInfo, and updateView copies it into the fields. The photo area opens a
 * sheet: the gallery path goes through a square crop, the camera path writes tempPic.jpg and
 * shrinks it, and both set isNewPhoto. Submitting runs toRentOther's checks, then getShowHttpConn
 * shows a dialog and posts the update, whose reply also arrives on mHandler.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.Base64Coder;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.utils.ZoomBitmap;
import com.solronix.rentfriend.view.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 租友资料建立
 */
public class ToRentOtherActivity extends Activity implements View.OnClickListener {
    /**
     * Bound in initView, which onCreate runs before setListener and before any network reply can
     * reach mHandler.
     */
    private EditText etNickname, etGender, etAge, etOccupation, etPhone, etSite, etHeight, etWeight, etWeixin;
    private Button btBack, btRent;
    private ImageView ivPhoto;
    private LinearLayout llPhoto;
    /**
     * The three request codes tell apart the results handled in onActivityResult, so each must
     * have a different value.
     */
    private final int REQ_CODE_SELECT_IMG = 300;
    private final int CROP_A_PIC = 301;
    private final int TAKE_PICTURE = 302;
    /**
     * Set by photo() just before the camera starts, and read back in the TAKE_PICTURE branch to
     * rebuild the full path under external storage.
     */
    private String filename;
    private boolean isNewPhoto = false;// 判断当前图片是否是新图片
    private Dialog dialog;
    /**
     * Holds the UTF-8 byte length of the nickname, computed in toRentOther before the length
     * check.
     */
    int len;
    /**
     * Read from the "memberInfo" preferences, with an empty string when missing; the same id is
     * used to load and to save the profile.
     */
    private String memberId;
    private MemberInfo memberInfo;
    /**
     * True once the server profile has a non-empty picture path; together with isNewPhoto it
     * decides whether the required photo is present.
     */
    private boolean hasPhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_to_rent_other);
        initView();
        setListener();
        initData();
    }

    /**
     * Runs after the HANDLER_GET_MEMER_INFO_OK response has been parsed into memberInfo, and fills
     * only the fields the server returned.
     */
    protected void updateView() {
        String picUri = memberInfo.getMemberPicture();
        String nickName = memberInfo.getMemberName();
        int gender = memberInfo.getMemberSex();
        int age = memberInfo.getMemberAge();
        String site = memberInfo.getMemberAddress();
        String job = memberInfo.getMemberJob();
        String phone = memberInfo.getPhone1();
        int height = memberInfo.getMemberHeight();
        double weight = memberInfo.getMemberWeight();
        String weixin = memberInfo.getWeix();
        if (memberInfo != null) {
            // The image is loaded from NetworkUtil.IMG_URL followed by the stored path. A null
            // path changes nothing, so hasPhoto keeps its previous value, which starts as false.
            if (picUri != null && !"".equals(picUri)) {
                SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + picUri, ivPhoto);
                hasPhoto = true;
            } else if ("".equals(picUri)) {
                hasPhoto = false;
            }
            // The text "null" is treated like a missing value, so it is never put into a field.
            if (nickName != null && !"null".equals(nickName))
                etNickname.setText(nickName);
            // For the int fields -1 means no value. Gender 0 shows 男, 1 shows 女, and any other
            // number leaves the field empty.
            if (gender != -1) {
                if (gender == 0) {
                    etGender.setText("男");
                } else if (gender == 1) {
                    etGender.setText("女");
                }
            }
            if (age != -1)
                etAge.setText(String.valueOf(age));
            if (height != -1)
                etHeight.setText(String.valueOf(height));
            // Weight is a double, so a stored 60 appears as "60.0" and 55.5 as "55.5".
            if (weight != -1)
                etWeight.setText(String.valueOf(weight));
            if (site != null && !"null".equals(site))
                etSite.setText(site);
            if (job != null && !"null".equals(job))
                etOccupation.setText(job);
            if (phone != null && !"null".equals(phone))
                etPhone.setText(phone);
            if (weixin != null && !"null".equals(weixin))
                etWeixin.setText(weixin);
        }
    }

    private void initData() {
        // The preferences file "memberInfo" with key "id" supplies the member id; the profile
        // request replies asynchronously with HANDLER_GET_MEMER_INFO_OK or a failure code.
        SharedPreferencesUtil spu = new SharedPreferencesUtil(this, "memberInfo");
        memberId = (String) spu.getSPValue("id", "");
        NetworkUtil.getMemberInfo(memberId, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, this);
    }

    public void initView() {
        etNickname = (EditText) findViewById(R.id.et_nickName_rentOther);
        etGender = (EditText) findViewById(R.id.et_gender_rentOther);
        etSite = (EditText) findViewById(R.id.et_site_rentOther);
        etOccupation = (EditText) findViewById(R.id.et_occupation_rentOther);
        etAge = (EditText) findViewById(R.id.et_age_rentOther);
        etPhone = (EditText) findViewById(R.id.et_phone_rentOther);
        etHeight = (EditText) findViewById(R.id.et_height_rentOther);
        etWeight = (EditText) findViewById(R.id.et_weight_rentOther);
        etWeixin = (EditText) findViewById(R.id.et_wxNumber_rentOther);
        btBack = (Button) findViewById(R.id.bt_back_rentOther);
        btRent = (Button) findViewById(R.id.bt_rent_other_toRentOther);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo_rentOther);
        llPhoto = (LinearLayout) findViewById(R.id.ll_photo_rentOther);
    }

    private void setListener(){
        btBack.setOnClickListener(this);
        btRent.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the photo area, the back button and the submit button are registered in
        // setListener, so only these ids reach this switch.
        switch (v.getId()){
            case R.id.ll_photo_rentOther:
                choosePhotoWay();
                break;
            case R.id.bt_back_rentOther:
                finish();
                break;
            case R.id.bt_rent_other_toRentOther:
                toRentOther();
                break;
        }
    }

    /**
     * Validation runs in a fixed order and stops at the first failure: required fields, photo,
     * WeChat, nickname length, gender, age, height, weight. Only when all pass does
     * getShowHttpConn send the data.
     */
    private void toRentOther() {
        String memberName = etNickname.getText().toString().trim();
        String strGender = etGender.getText().toString().trim();
        String site = etSite.getText().toString().trim();
        String strAge = etAge.getText().toString().trim();
        String weixin_num = etWeixin.getText().toString().trim();
        String strPho="";
        // Turning the drawing cache off and back on makes getDrawingCache rebuild from the image
        // now shown, so the newly chosen photo is what gets encoded. This encoding runs before any
        // check, even when a check later fails.
        if (isNewPhoto) {
            ivPhoto.setDrawingCacheEnabled(false);
            ivPhoto.setDrawingCacheEnabled(true);
            Bitmap photo = ivPhoto.getDrawingCache();
            strPho = getStrBase64PicFromBitmap(photo);
        }
        // Nickname, gender, age and site are required; a photo from the server or a new one and
        // the WeChat value are required too, and all three cases show the same toast.
        if ("".equals(memberName) || "".equals(strGender)
                || "".equals(strAge) || "".equals(site)){
            SolroNixUtil.showToast("带*为必填项", Toast.LENGTH_SHORT, this);
        } else if (!hasPhoto && !isNewPhoto){
            SolroNixUtil.showToast("带*为必填项", Toast.LENGTH_SHORT, this);
        } else if (weixin_num.equals("")) {
            SolroNixUtil.showToast("带*为必填项", Toast.LENGTH_SHORT, this);
        } else {
            try {
                // The limit is counted in UTF-8 bytes: a Chinese character usually takes 3 bytes,
                // so 6 of them give 18 and pass, 7 give 21 and fail, while 18 ASCII letters also
                // pass.
                len = memberName.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (len > 18){
                SolroNixUtil.showToast("亲，昵称长度不要超过6个中文字符哦~", Toast.LENGTH_SHORT, this);
                return;
            }
            // Gender text must be exactly 男 or 女. Anything else shows a toast and leaves gender at
            // -1, so the block below is skipped and nothing is sent.
            int gender = -1;
            if ("男".equals(strGender))
                gender = 0;
            else if ("女".equals(strGender))
                gender = 1;
            else
                SolroNixUtil.showToast("只能填男或者女", Toast.LENGTH_SHORT, this);

            if (gender == 0 || gender == 1) {
                String memberJob = etOccupation.getText().toString().trim();


                // A leading zero such as "0" or "05" is rejected here with a toast; text with
                // non-digits ends the method without a toast.
                if (strAge.startsWith("0")) {
                    SolroNixUtil.showToast("年龄请填写0-120之间的整数!", Toast.LENGTH_SHORT, this);
                    return;
                }
                if (!TextUtils.isDigitsOnly(strAge)){
                    return;
                } else if (strAge.startsWith("0")){
                    return;
                }
                int memberAge = Integer.valueOf(strAge);
                String phone = etPhone.getText().toString().trim();
                // Accepted ages run from 1 to 120 inclusive, so "120" passes and "121" is
                // rejected.
                if (memberAge < 1 || memberAge > 120){
                    SolroNixUtil.showToast("年龄请填写0-120之间的整数!", Toast.LENGTH_SHORT, this);
                    return;
                }
                String strHeight = etHeight.getText().toString().trim();
                // -1 stands for an empty optional height or weight and is sent as is, matching the
                // -1 test in updateView.
                int height = -1;
                String strWeight = etWeight.getText().toString().trim();
                double weight = -1;
                if(!strHeight.equals("")){
                    // Height must be digits only, with no leading zero, before it is parsed as an integer.
                    if (strHeight.startsWith("0") || !TextUtils.isDigitsOnly(strHeight)) {
                        SolroNixUtil.showToast("身高请填写正整数!", Toast.LENGTH_SHORT, this);
                        return;
                    }
                    height = Integer.parseInt(strHeight);
                    // All four branches end in the same getShowHttpConn call; they differ only in
                    // whether height and weight were parsed or left at -1.
                    if(!strWeight.equals("")){
                        // 体重判断
                        if (checkWeight(strWeight))
                            weight = Double.valueOf(strWeight);
                        else {
                            SolroNixUtil.showToast("体重必须为整数或一到两位小数~", Toast.LENGTH_SHORT, this);
                            return;
                        }
                        getShowHttpConn(memberId, strPho, site, height, weight, memberName, gender, memberJob, memberAge, etWeixin.getText().toString().trim(), phone);
                    } else {
                        getShowHttpConn(memberId, strPho, site, height, weight, memberName, gender, memberJob, memberAge, etWeixin.getText().toString().trim(), phone);
                    }
                } else {
                    // With height blank, a weight that is filled in is still checked with
                    // checkWeight before sending.
                    if(!strWeight.equals("")){
                        // 体重判断
                        if (checkWeight(strWeight))
                            weight = Double.valueOf(strWeight);
                        else {
                            SolroNixUtil.showToast("体重必须为整数或一到两位小数~", Toast.LENGTH_SHORT, this);
                            return;
                        }
                        getShowHttpConn(memberId, strPho, site, height, weight, memberName, gender, memberJob, memberAge, etWeixin.getText().toString().trim(), phone);

                    } else {
                        getShowHttpConn(memberId, strPho, site, height, weight, memberName, gender, memberJob, memberAge, etWeixin.getText().toString().trim(), phone);
                    }
                }
            }
        }
    }

    /**
     * The WeChat value sent is read again from etWeixin at call time rather than taken from weix;
     * callers pass the same trimmed text.
     */
    private void getShowHttpConn(String memberId, String memberPicture, String memberAddress, int memberHeight,
                                 double memberWeight, String memberName, int memberSex, String memberJob, int memberAge, String weix, String phone) {
        // A new progress dialog is made for each submit, and the HANDLER_MOD_MEMER_INFO_OK handler
        // dismisses it on every outcome.
        dialog = SolroNixUtil.getCustomeDialog(this,
                R.style.load_dialog, R.layout.custom_progress_dialog);
        TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogText);
        titleTxtv.setText("请稍等...");
        dialog.show();

        // The reply comes back on mHandler as HANDLER_MOD_MEMER_INFO_OK or as a failure code; each
        // of these cases dismisses the dialog made above.
        NetworkUtil.modMemberInfo(memberId, memberPicture, memberAddress, memberHeight, memberWeight, memberName, memberSex,
                memberJob, memberAge, etWeixin.getText().toString().trim(), phone, mHandler, NetworkUtil.HANDLER_MOD_MEMER_INFO_OK, this);

    }

    /**
     * 对结果的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, so the shown image and isNewPhoto stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_SELECT_IMG:
                    // 跳转到图片裁剪代码
                    Uri uri = intent.getData();
                    SolroNixUtil.i("TAG", "uri:"+uri.toString(), ImageApplication.isRelease);
                    Cursor cursor = null;
                    try {
                        // The DATA column gives a file path, which cropImageUri needs because it
                        // builds a file Uri from that path.
                        String[] columns = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(uri, columns, null,
                                null, null);
                        // An empty cursor means no crop is started and no toast is shown.
                        if (cursor.moveToFirst()) {
                            String path = cursor.getString(0);
                            SolroNixUtil.i("TAG", "path:"+path, ImageApplication.isRelease);
                            // The crop is 200 by 200 and returns the bitmap in the result, which
                            // comes back as CROP_A_PIC.
                            cropImageUri(path, 200, 200, CROP_A_PIC);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SolroNixUtil.showToast("读取图片失败~", Toast.LENGTH_SHORT, this);
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    break;
                case CROP_A_PIC:
                    // A crop result may point at a file or carry the bitmap in the "data" extra;
                    // the file is tried first and the extra only when decoding gave nothing.
                    Uri photoUri = intent.getData();
                    Bitmap photo = null;
                    if (photoUri != null) {
                        photo = BitmapFactory.decodeFile(photoUri.getPath());
                    }
                    if (photo == null) {
                        Bundle extra = intent.getExtras();
                        if (extra != null) {
                            photo = (Bitmap) extra.get("data");
                        }
                    }
                    isNewPhoto = true;
                    ivPhoto.setImageBitmap(photo);
                    break;
                case TAKE_PICTURE:
                    Bitmap bitmap = null;
                    // Rebuilds the path that photo() handed to the camera, from the external
                    // storage root and filename.
                    String filepath = Environment.getExternalStorageDirectory()
                            .getPath() + "/" + filename;
                    bitmap = BitmapFactory.decodeFile(filepath);
                    if (bitmap != null) {
                        // The camera image is not cropped, only shrunk to an eighth of each side,
                        // so 3264 by 2448 becomes 408 by 306.
                        float wight = bitmap.getWidth();
                        float height = bitmap.getHeight();
                        // 缩放压缩图片
                        Bitmap b = ZoomBitmap.zoomImage(bitmap, wight / 8,
                                height / 8);
                        ivPhoto.setImageBitmap(b);
                        // Here isNewPhoto is set only when the file decoded into a bitmap.
                        isNewPhoto = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks for a 1:1 crop at the given size, with the cropped bitmap returned in the result extras
     * as "data" because return-data is true.
     */
    private void cropImageUri(String path, int outputX, int outputY,
                              int requestCode) {
        File file = new File(path);
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪大图
     *
     * @param path
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    private void cropBigImageUri(String path, int outputX, int outputY,
                                 int requestCode) {
        // Unlike cropImageUri, this sets return-data to false and passes the source Uri as
        // EXTRA_OUTPUT, so the crop is written over the original file instead of returned.
        File file = new File(path);
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 将Bitmap转化成String
     *
     * @param bitmap
     * @return
     */
    protected String getStrBase64PicFromBitmap(Bitmap bitmap) {
        // Compresses at JPEG quality 100 and Base64-encodes with line breaks via encodeLines;
        // toRentOther passes the ImageView's drawing cache.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String picture = new String(Base64Coder.encodeLines(b));
        return picture;
    }

    /**
     * 跳转至拍照／相册选择界面
     */
    private void choosePhotoWay() {
        // The sheet offers two items: the gallery, which leads to REQ_CODE_SELECT_IMG and then a
        // crop, and the camera, which calls photo().
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(ToRentOtherActivity.this).builder();
        actionSheetDialog
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // ACTION_PICK on the external image store returns the chosen
                                // image's content Uri in the result data, which onActivityResult
                                // turns into a file path.
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(intent,
                                        REQ_CODE_SELECT_IMG);
                            }

                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                photo();
                            }

                        }).show();
    }

    /**
     * Always uses the fixed file tempPic.jpg at the external storage root. Any earlier copy is
     * deleted and an empty file created, so the camera writes a fresh image there for the
     * TAKE_PICTURE branch to read.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File f = Environment.getExternalStorageDirectory();
        filename = "tempPic.jpg";
        File fileOut = new File(f, filename);
        if (fileOut.exists())
            fileOut.delete();
        try {
            fileOut.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri u = Uri.fromFile(fileOut);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * HANDLER_GET_MEMER_INFO_OK carries the profile load and HANDLER_MOD_MEMER_INFO_OK the profile
     * save. HANDLER_REQ_SERVER_FAIL and HANDLER_REQ_SERVER_ERROR report network or server failures
     * for either request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case reads msg.what, and the two success cases expect msg.obj to be the raw
            // JSON response text.
            switch (msg.what) {
                case NetworkUtil.HANDLER_GET_MEMER_INFO_OK:
                    String str = (String) msg.obj;
                    SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
                    JSONObject jsObj;
                    try {
                        jsObj = new JSONObject(str);
                        String status = jsObj.getString("status");
                        // The status is compared as the string "200". Other statuses show the
                        // server's "message", and parsing errors are only logged, leaving the form
                        // empty.
                        if ("200".equals(status)) {
                            memberInfo = Parser.parserMemberInfo(jsObj);
                            SolroNixUtil.i("TAG", "memberInfo: " + memberInfo.toString(), ImageApplication.isRelease);
                            updateView();
                        } else {
                            String error = jsObj.getString("message");
                            SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, ToRentOtherActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The dialog exists here because getShowHttpConn creates it before sending the
                // update that produces this message.
                case NetworkUtil.HANDLER_MOD_MEMER_INFO_OK:
                    String str2 = (String) msg.obj;
                    SolroNixUtil.i("TAG", "服务器字段: " + str2, ImageApplication.isRelease);
                    JSONObject jsObj2;
                    try {
                        jsObj2 = new JSONObject(str2);

                        String status = jsObj2.getString("status");
                        if ("200".equals(status)) {
                            dialog.dismiss();
                            SolroNixUtil.showToast("资料上传成功", Toast.LENGTH_SHORT, ToRentOtherActivity.this);
                            // On success MainActivity opens with updateAll set to true and page 0,
                            // and this screen finishes so back does not return to it.
                            Intent intent = new Intent(ToRentOtherActivity.this, MainActivity.class);
                            intent.putExtra("updateAll", true);
                            intent.putExtra("page", 0);
                            startActivity(intent);
                            finish();

                        } else {
                            dialog.dismiss();
                            String error = jsObj2.getString("message");
                            SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, ToRentOtherActivity.this);
                        }
                    } catch (Exception e) {
                        // The dialog is also dismissed when the reply cannot be parsed, so it
                        // never stays on screen.
                        dialog.dismiss();
                        e.printStackTrace();
                    }
					break;
                case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
                    // 加载资料时还没有进度对话框
                    if (dialog != null)
                        dialog.dismiss();
                    SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, ToRentOtherActivity.this);
                    break;
                case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
                    // Like the case above, this can follow the profile load, when no dialog exists
                    // yet, hence the null check.
                    if (dialog != null)
                        dialog.dismiss();
                    SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, ToRentOtherActivity.this);
                    break;
            }
        }
    };

    // 判断输入的体重是否为整数或一到两位小数
    private boolean checkWeight(String weightNum) {
        // The whole string must match: "60", "60.5" and "60.25" pass, while "60.", ".5", "60.123"
        // and "-1" fail.
        String regex = "^[0-9]+(\\.[0-9]{1,2})?$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(weightNum) ;
        return m.matches() ;
    }

    public void onResume() {
        // StatService.onResume here and StatService.onPause below are paired calls, so statistics
        // can time how long this screen is shown.
        super.onResume();
        StatService.onResume(this);
    }
    /**
     * 页面停留
     */
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
