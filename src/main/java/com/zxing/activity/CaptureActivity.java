/*
 * Runs a camera scan screen that sends each decoded code down one of two paths: ISBN text is
 * looked up first on the app's book server and, failing that, on the Douban ISBN endpoint, while
 * any other text is decrypted and read as a JSON payload that opens a borrow, friend, group or
 * book screen or returns a result to the caller. Network calls run on plain background threads and
 * post Message codes to resultHandler on the main thread. resultHandler updates the shared
 * scannedIsbns, scannedTitles and addedBookIds lists and the list view. Intent extras read in
 * onCreate set the help, borrow, book-corner and add-reading modes, which change both the visible
 * controls and what a scan result does. The camera opens through CameraManager once the preview
 * surface exists and is released in onPause. "Done" uploads the collected ISBNs as one
 * comma-joined string and finishes with result code 11.
 */
package com.zxing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.GroupDetailActivity;
import com.lanrovik.help.HelpScanDialog;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.DesCryptoHelper;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.NetUtil;
import com.lanrovik.util.BitmapRecycler;
import com.lanrovik.util.IsbnUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.amain.BorrowDetailActivity;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decode.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans book barcodes and QR codes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";
    /**
     * Restarted on every decode in handleDecode and stopped in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed in every onResume from the ringer mode, so the beep plays only while the phone is
     * in normal ringer mode.
     */
    private boolean playBeep;
    /**
     * Applied to both the left and the right channel of beepPlayer, which is one tenth of full
     * player volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrateEnabled;
    /**
     * Vibration length in milliseconds for each decoded code.
     */
    private static final long VIBRATE_DURATION_MS = 200L;
    /**
     * The ISBN is appended directly to this base, so the ISBN 9787111111111 gives the path ending
     * in /isbn/9787111111111.
     */
    private static final String DOUBAN_ISBN_URL = "https://api.douban.com/v2/book/isbn/";
    private FrameLayout cameraFrame;
    /**
     * Index 0 is true while the guide started by the "helpPage" extra is running; it blocks manual
     * input and changes what the back button returns. Index 1 is set when the guide dialog closes
     * without completing, and the hardware back key then returns a "help" extra.
     */
    boolean[] helpState = new boolean[2];
    /**
     * Filled by parseDoubanJson on a background thread with keys in the server's naming, then
     * handed to BookApi.addSingleBook.
     */
    Map<String, Object> bookInfo;
    public ViewfinderView viewfinderView;// scan box

    private TextView addDoneButton;
    private ImageButton backButton;
    private ImageView hintImage;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to decide whether
     * the camera can open at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private TextView resultCountText;
    private ImageView scanBarImage;
    private TextView inputButton;
    private TextView byHandButton;
    private TextView topTitleView;
    private TextView hintText;
    private LinearLayout inputLayout;
    private HelpScanDialog helpDialog;
    private ProgressDialog progressDialog;
    private ImageView scanHelpImage;
    private boolean borrowMode = false;//是否是借书模式（用以区分借书扫码界面与图书管理界面）
    /**
     * Set by the "bookCorner" extra. A type-5 payload then returns bookUserId to the caller with
     * result code 1 instead of opening the book screen.
     */
    private boolean bookCornerMode = false;
    private boolean addReadingMode = false;//是否是添加在读的书
    private ListView scanListView;
    /**
     * Backs scanListAdapter directly, so a title added here appears only after
     * notifyDataSetChanged.
     */
    private List<String> scannedTitles;//扫到的书名列表
    private ArrayAdapter<String> scanListAdapter;
    private String pendingIsbn;// 计时结束时待查询的ISBN
    /**
     * Holds the ISBNs that addIfAbsent checks for duplicates, and uploadBooks sends all of them
     * when "Done" is pressed.
     */
    private List<String> scannedIsbns;//扫到的isbn列表
    /**
     * Book ids taken from local search hits, or 0 for books that came from Douban.
     */
    private ArrayList<Integer> addedBookIds;
    //指定支持的扫码格式
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    /**
     * Reset to null together with decodeFormats in every onResume; both are passed to
     * CaptureActivityHandler only when initCamera creates a new one.
     */
    private String characterSet;
    private SurfaceHolder surfaceHolder;
    /**
     * Created lazily by initCamera, then quit and set to null in onPause so the next initCamera
     * builds a fresh one. getHandler returns null in between.
     */
    private CaptureActivityHandler cameraHandler;
    /**
     * Message.what codes read by resultHandler. Background threads post them, and the handler
     * turns each into a toast, a list refresh, a dialog or a finish. The handler also accepts a
     * literal 17 that has no constant.
     */
    protected static final int MSG_ADD_DONE = 0;
    protected static final int MSG_ADD_SUCCESS = 4;
    protected static final int MSG_LOOKUP_EMPTY = 5;
    protected static final int MSG_UNUSED_CODE = 6;
    protected static final int MSG_LOCAL_FOUND = 7;//本地找到了
    protected static final int MSG_SEARCH_DOUBAN = 8;//去豆瓣搜索
    private static final int MSG_REFRESH_UI = 1;
    private static final int MSG_DUPLICATE_SCAN = 2;
    private static final int MSG_ALREADY_ADDED = 3;
    protected static final int MSG_DOUBAN_NOT_FOUND = 9;//豆瓣未找到


    /**
     * The lists are created before the adapter so that it wraps the same scannedTitles instance
     * that later code adds to. The mode extras are applied last because they change texts and
     * visibility of views that initViews looks up.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.camera);
        setLayoutParams(findViewById(R.id.view_top_my));

        scannedTitles = new ArrayList<String>();
        scannedIsbns = new ArrayList<String>();
        addedBookIds = new ArrayList<Integer>();
        initViews();
        scanListAdapter = new ArrayAdapter<String>(CaptureActivity.this, R.layout.textview_scan_listitem, scannedTitles);
        scanListView = (ListView) findViewById(R.id.scan_list);
        scanListView.setAdapter(scanListAdapter);
        resultCountText = (TextView) findViewById(R.id.tv_result);
        cameraFrame = (FrameLayout) findViewById(R.id.camera_fra);
        inputLayout = (LinearLayout) findViewById(R.id.cream_liner_input);

        // In help mode a guide dialog is shown. When it closes, its static completed flag decides
        // whether help mode ends or the help overlay image is shown instead.
        if (getIntent().hasExtra("helpPage")) {
            helpState[0] = true;
            helpDialog = new HelpScanDialog(this, R.style.HelpScanDialog, new HelpScanDialog.Callback() {
                @Override
                public void onClose() {
                    if (HelpScanDialog.completed) {
                        helpState[1] = false;//引导已完成
                        helpState[0] = false;
                    } else {
                        helpState[1] = true;//引导未完成，显示扫码帮助图
                        showHelpOverlay();
                    }
                }
            });

            helpDialog.show();
            // Counts 5000 ms in 1000 ms ticks; only onFinish does anything.
            new HelpScanTimer(5000, 1000).start();
        }

        scanHelpImage = (ImageView) this.findViewById(R.id.scan_help_img);
        scanHelpImage.setImageDrawable(BitmapRecycler.loadDrawable(CaptureActivity.this, R.drawable.ic_scan_help_720));
        // Tapping the overlay reverses showHelpOverlay: it hides the image, shows the top bar
        // again and removes the black frame background.
        scanHelpImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scanHelpImage.setVisibility(View.GONE);
                findViewById(R.id.id_top_bar).setVisibility(View.VISIBLE);
                cameraFrame.setBackgroundDrawable(null);
            }
        });
        // The mode checks are independent, so one intent can set several. Borrow and book-corner
        // mode both hide the manual input row, the hint image and the "Done" button.
        if (getIntent().hasExtra("borrow")) {//判断是否借书模式
            showBorrowUi();
            borrowMode = true;
        }
        if (getIntent().hasExtra("bookCorner")) {
            bookCornerMode = true;
            hideScanChrome();
        }
        if (getIntent().hasExtra("addReadingBook")) {
            addReadingMode = true;
            topTitleView.setText("添加在读的书");
        }

    }

    /**
     * CameraManager.init runs here in onCreate, before the CameraManager.get() calls in onResume
     * and initCamera. One clickListener serves every button and tells them apart by view id.
     */
    private void initViews() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        CameraManager.init(getApplication(), viewfinderView);

        scanBarImage = (ImageView) findViewById(R.id.iv_scan_bar);

        addDoneButton = (TextView) findViewById(R.id.btn_add_done);
        addDoneButton.setOnClickListener(clickListener);

        backButton = (ImageButton) findViewById(R.id.id_top_back);
        backButton.setOnClickListener(clickListener);

        hintImage = (ImageView) findViewById(R.id.img_hint);
        hintImage.setOnClickListener(clickListener);

        // Stays false until surfaceCreated reports a usable preview surface.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        inputButton = (TextView) findViewById(R.id.tv_input);
        byHandButton = (TextView) findViewById(R.id.tv_byhand);
        topTitleView = (TextView) findViewById(R.id.tv_toptile);
        hintText = (TextView) findViewById(R.id.camera_tv_hint);

        inputButton.setOnClickListener(clickListener);
        byHandButton.setOnClickListener(clickListener);
        topTitleView.setOnClickListener(clickListener);
    }

    /**
     * Borrow mode keeps only scanning: it retitles the screen and hides manual entry, the hint and
     * "Done", since a borrow scan ends the screen itself.
     */
    private void showBorrowUi() {
        topTitleView.setText("扫码验证图书");
        hintText.setText("将条码放入框内，即可验证图书");
        inputLayout.setVisibility(View.GONE);
        hintImage.setVisibility(View.GONE);
        addDoneButton.setVisibility(View.GONE);
    }

    /**
     * Hides the same controls as showBorrowUi but leaves the title and hint text unchanged.
     */
    private void hideScanChrome() {
        inputLayout.setVisibility(View.GONE);
        hintImage.setVisibility(View.GONE);
        addDoneButton.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the preview and the scan-bar animation on every resume, opens the camera now or
     * after surfaceCreated, and recomputes the beep and vibrate settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.d("life", "activity onResume");

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        // Fixes the preview at full screen width and half that height; a screen width of 1080
        // gives a 1080 by 540 surface.
        surfaceView.getHolder().setFixedSize(DeviceUtil.SCREEN_WIDTH, (DeviceUtil.SCREEN_WIDTH * 1) / 2);

        // Measuring with zero specs yields a measured height before layout. The scan bar then
        // slides from the viewfinder's y position down to that height over 3 seconds, again and
        // again.
        viewfinderView.measure(0, 0);
        Animation animation = new TranslateAnimation(viewfinderView.getX(),
                viewfinderView.getX(), viewfinderView.getY(),
                viewfinderView.getMeasuredHeight());
        animation.setDuration(3000);
        animation.setRepeatMode(Animation.INFINITE);
        animation.setRepeatCount(Animation.INFINITE);
        scanBarImage.setAnimation(animation);
        scanBarImage.startAnimation(animation);

        // If the surface survived the pause, the camera opens right away. Otherwise this activity
        // registers as the surface callback and surfaceCreated opens it. The push-buffers type is
        // what camera preview needs on old Android versions.
        if (hasSurface) {
            AppLogger.d("camera", "hasSurface initCamera");
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        // Silent or vibrate ringer modes turn the beep off. initBeep builds the player only while
        // beeping is on and no player exists yet.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrateEnabled = true;
    }

    /**
     * The decode handler is quit before the driver closes, so decoding stops before the camera
     * goes away. Setting it to null makes the next initCamera create a new handler.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cameraHandler != null) {
            cameraHandler.quitSynchronously();
            cameraHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * Stops the inactivity timer and detaches the viewfinder from CameraManager before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        inactivityTimer.stop();
        CameraManager.from(this).setView(null);
        super.onDestroy();
    }

    /**
     * Handler scan result
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Called with each decoded code. It gives beep and vibration feedback, then sends ISBN
        // text to the background local search and any other text to decryption and routing. An
        // empty result only shows a toast. Afterwards the camera is reopened and preview decoding
        // restarted so that the next code can be scanned.
        inactivityTimer.restartTimer();
        playBeepAndVibrate();
        String resultString = rawResult.getText();
        if (resultString.equals("")) {
            Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            AppLogger.e("handleDecode", resultString);
            if (IsbnUtils.isIsbn(resultString)) {
                searchLocalBook(resultString);
            } else {
                handleScannedText(resultString);
            }
        }
        // Reuses the existing cameraHandler because it is not null here; restartPreviewAndDecode
        // puts the scanner back into decoding mode.
        initCamera(surfaceHolder);
        if (cameraHandler != null)
            cameraHandler.restartPreviewAndDecode();
    }

    /**
     * Parses the decrypted text as JSON and returns quietly if it is not JSON. The "result" field
     * picks the target. optInt gives 0 when the field is missing, and 0 does nothing, as do
     * unknown values. For example {"result":3,"uid":"42"} opens FriendUserActivity with uid "42".
     */
    private void jumpByScanResult(String text) {
        JSONObject jsonText = null;
        try {
            jsonText = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        int result = jsonText.optInt("result");
        switch (result) {
            case 0:
                break;
            case 1:
            case 2:
                // Types 1 and 2 are both borrow codes. In borrow mode the whole decrypted JSON
                // goes back to the caller with RESULT_OK and the screen closes; otherwise
                // BorrowDetailActivity opens with bookApplyId and the raw text.
                if (borrowMode) {
                    Intent okIntent = new Intent();
                    okIntent.putExtra("result", text);
                    setResult(Activity.RESULT_OK, okIntent);
                    finish();
                } else {
                    String bookApplyId = jsonText.optString("bookApplyId");
                    Intent borrowIntent = new Intent(this, BorrowDetailActivity.class);
                    borrowIntent.putExtra("bookApplyId", bookApplyId);
                    borrowIntent.putExtra("scanResult", text);
                    startActivity(borrowIntent);
                }
                break;
            case 3:
                String uid = jsonText.optString("uid");
                Intent userIntent = new Intent(this, FriendUserActivity.class);
                userIntent.putExtra("uid", uid);
                startActivity(userIntent);
                break;
            case 4:
                String groupId = jsonText.optString("groupId");
                Intent groupIntent = new Intent(this, GroupDetailActivity.class);
                groupIntent.putExtra("groupId", groupId);
                startActivity(groupIntent);
                break;
            case 5:
                String response = null;
                // Book-corner callers get bookUserId with result code 1 and the screen finishes.
                // Other callers stay on this screen while BookActivity opens with bookUid and
                // bookId; optString puts "" for any missing key.
                if (bookCornerMode) {
                    response = jsonText.optString("bookUserId");
                    Intent intent = new Intent();
                    intent.putExtra("bookUserId", response);
                    this.setResult(1, intent);
                    this.finish();
                } else {
                    response = jsonText.optString("bookUid");
                    String bookId = jsonText.optString("bookId");
                    Intent bookIntent = new Intent(this, BookActivity.class);
                    bookIntent.putExtra("bookUid", response);
                    bookIntent.putExtra("bookId", bookId);
                    startActivity(bookIntent);
                }
                break;
            default:
                break;
        }
    }

    /*
     * 根据识别到的二维码内容进行页面跳转，分为四种情况： 1.借书页面 2.好友页面 3.群组页面 4.藏书页面
     */
    //传入识别到的二维码内容
    private void handleScannedText(String text) {
        // Decrypts with a fixed key. TextUtils.isEmpty treats both null and "" as a code this app
        // cannot read, which ends in the toast below. Once at least one ISBN has been collected,
        // the jump waits for "Yes" in a confirm dialog instead of happening at once.
        final String decoded = DesCryptoHelper.decrypt(text, "CHANGEME");//解密
        if (!TextUtils.isEmpty(decoded)) {
            //如果此时还没有扫到图书
            if (scannedIsbns.size() == 0) {
                //跳转判断
                jumpByScanResult(decoded);
            } else {//如果已经扫到了图书
                //加一个弹窗确认要不要跳走吧
                String titleNeedJump = "识别到（好友/群组/图书）二维码，是否跳转到相应界面？";
                DialogInterface.OnClickListener jumpOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpByScanResult(decoded);
                    }
                };
                AlertDialogUtils.showConfirmDialog(this, titleNeedJump, "是", "否", jumpOnClickListener);
            }

        } else {
            Toast.makeText(CaptureActivity.this, "并不知道你扫的是什么", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a new thread. The first request, through NetUtil.get, is only logged; the second
     * goes through HttpURLConnection to the URL after HttpUtil.serverUrl, with 8-second connect
     * and read timeouts. A 200 body is parsed on this same thread. Any other status posts
     * MSG_DOUBAN_NOT_FOUND with the ISBN, while an exception is only printed and posts nothing.
     */
    public void searchDouban(final String isbn, final String httpUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLogger.d("httpsDouban", "start");
                    AppLogger.d("httpsDouban", NetUtil.get(httpUrl + isbn));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    URL url = new URL(HttpUtil.serverUrl(httpUrl + isbn));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    StringBuilder response = new StringBuilder();
                    int responseCode = connection.getResponseCode();
                    AppLogger.e("getResponseCode", responseCode + "");
                    // Only 200 counts as found. A 404 for an unknown ISBN, for example, posts
                    // MSG_DOUBAN_NOT_FOUND, and resultHandler then shows the not-found dialog.
                    if (responseCode == 200) {
                        InputStream in = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        // readLine drops line endings, so the body is joined into one line, which
                        // JSONObject parses the same way.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        AppLogger.e("GetBookFromDouban", url + "\n" + response.toString());
                        parseDoubanJson(response.toString(), isbn);
                    } else {
                        AppLogger.e("GetBookWithISBN404", isbn);
                        Message m = new Message();
                        m.what = MSG_DOUBAN_NOT_FOUND;
                        m.obj = isbn;
                        resultHandler.sendMessage(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps Douban fields to server keys: pubdate becomes pubTimeStr, catalog becomes directory,
     * isbn13 becomes isbn, images.large becomes image and rating.average becomes doubanRating. The
     * author, translator, tags, images and rating values are read with getters that throw when the
     * key is absent, and any exception reports the whole book through MSG_DOUBAN_NOT_FOUND.
     */
    private void parseDoubanJson(String jsonData, String isbn) {
        try {
            AppLogger.d("parseJSONWithJSONObject", jsonData.toString());
            bookInfo = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            AppLogger.d("parseJSONWithJSONObject", jsonObject.toString());
            bookInfo.put("title", jsonObject.optString("title"));
            if (!jsonObject.isNull("subtitle")) {
            }
            // Joins authors with single spaces, so ["A","B"] becomes "A B". An empty array leaves
            // the "author" key out altogether.
            for (int i = 0; i < jsonObject.getJSONArray("author").length(); i++) {
                bookInfo.put("author", (i > 0 ? bookInfo.get("author") + " " : "") + jsonObject.getJSONArray("author").optString(i));
            }
            bookInfo.put("priceStr", jsonObject.optString("price"));
            bookInfo.put("pubTimeStr", jsonObject.optString("pubdate"));
            bookInfo.put("summary", jsonObject.optString("summary"));
            bookInfo.put("directory", jsonObject.optString("catalog"));
            bookInfo.put("pages", jsonObject.optString("pages"));
            for (int i = 0; i < jsonObject.getJSONArray("translator").length(); i++) {
                bookInfo.put("translator", (i > 0 ? bookInfo.get("translator") + " " : "") + jsonObject.getJSONArray("translator").getString(i));
            }
            //尝试加入豆瓣标签
            JSONArray ja = jsonObject.getJSONArray("tags");
            String doubanTags = "";
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                doubanTags = doubanTags + jo.optString("title") + ",";
            }
            bookInfo.put("doubanTag", doubanTags);
            AppLogger.d("doubanTags", doubanTags);
            bookInfo.put("publisher", jsonObject.optString("publisher"));
            bookInfo.put("isbn", jsonObject.optString("isbn13"));
            bookInfo.put("image", jsonObject.getJSONObject("images").optString(
                    "large"));
            bookInfo.put("binding", jsonObject.optString("binding"));
            bookInfo.put("doubanRating",
                    jsonObject.getJSONObject("rating").getString("average"));
            // The token is put into bookInfo before the copy, so it is also inside the
            // single-element JSON array stored under "bookJson" next to the separate keys.
            bookInfo.put("token", MyApplication.instance.getCurrentUser().token);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject2 = new JSONObject();
            for (String key : bookInfo.keySet()) {
                jsonObject2.put(key, bookInfo.get(key));
            }

            jsonArray.put(jsonObject2);
            bookInfo.put("bookJson", jsonArray.toString());
            // Passed resultHandler, so any messages it sends land in the same switch as the rest
            // of this screen.
            BookApi.addSingleBook(bookInfo, resultHandler);
            // In add-reading mode the scan list is left alone. Otherwise the book is kept unless
            // isbn13 is already listed, with 0 recorded as its id. The refresh is posted as a
            // message because list views may only be touched on the main thread.
            if (!addReadingMode) {
                Integer bookId = 0;
                Message m = new Message();
                m.what = MSG_REFRESH_UI;
                if (addIfAbsent(scannedIsbns, (String) bookInfo.get("isbn"))) {
                    addedBookIds.add(bookId);
                    scannedTitles.add(bookInfo.get("title").toString());
                } else {
                    m.what = MSG_DUPLICATE_SCAN;
                }
                resultHandler.sendMessage(m);
            }
        } catch (Exception e) {
            Message m = new Message();
            m.what = MSG_DOUBAN_NOT_FOUND;
            m.obj = isbn;
            resultHandler.sendMessage(m);
            e.printStackTrace();
        }
    }

    /**
     * Searches the list linearly. A new value is inserted at index 0 and true is returned; a match
     * returns false and leaves the list unchanged. For example, ["A"] with "B" becomes ["B","A"]
     * and returns true, and ["A"] with "A" returns false.
     */
    private boolean addIfAbsent(List<String> list, String newIsbn) {
        boolean toAdd = false;
        AppLogger.v("call addIfAbsent", "size=" + list.size());
        if (list.size() != 0) {
            int i;
            for (i = 0; i < list.size(); i++) {
                if (list.get(i).equals(newIsbn)) {
                    toAdd = false;
                    break;
                }
            }
            if (i == list.size()) {
                list.add(0, newIsbn);
                toAdd = true;
            }
        } else {
            list.add(0, newIsbn);
            toAdd = true;
        }
        return toAdd;
    }

    /**
     * Init surface to camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Opens the camera driver on the given surface. An IOException or RuntimeException, such
        // as the camera being in use, makes the method return without a handler. The handler is
        // created only once and reused until onPause clears it.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (cameraHandler == null) {
            cameraHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Does nothing, since onResume already fixes the surface size.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * The flag check keeps a second callback from opening the camera again while a surface is
     * already marked as present.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    /**
     * Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
     * camera on a surface that is gone.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null between onPause and the next successful initCamera.
     */
    public Handler getHandler() {
        return cameraHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Builds the player only once. It reads the raw beep through a resource file descriptor using
     * its start offset and length, and closes the descriptor once the data source is set. On
     * IOException the player stays null, and playBeepAndVibrate then skips the sound.
     */
    private void initBeep() {
        if (playBeep && beepPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Plays the prepared beep if one exists and vibrates for 200 ms. vibrateEnabled is set to true
     * in every onResume.
     */
    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    //	onclick listener
    View.OnClickListener clickListener = new View.OnClickListener() {
        // "Done" is ignored while the help overlay is visible. With no ISBNs it simply finishes;
        // otherwise a progress dialog stays up until MSG_ADD_DONE closes the screen. In help mode
        // the top back button only sets RESULT_OK with "help" and does not finish. Manual input
        // and the manual upload page are blocked during the guide.
        public void onClick(View v) {
            switch (v.getId()) {
                // 完成
                case R.id.btn_add_done:
                    if (scanHelpImage != null) {
                        if (scanHelpImage.getVisibility() == View.VISIBLE) {
                            break;
                        }
                    }
                    AppLogger.d("ISBNList", scannedIsbns.toString());
                    if (scannedIsbns.size() == 0) {
                        finish();
                        break;
                    }
                    progressDialog = new ProgressDialog(CaptureActivity.this);
                    progressDialog.setMessage("添加到藏书列表中，请稍后...");
                    progressDialog.show();
                    uploadBooks(scannedIsbns, resultHandler);
                    break;
                case R.id.id_top_back:
                    Intent intent = new Intent();
                    if (helpState[0]) {
                        intent.putExtra("help", "help");
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                    break;
                case R.id.tv_input:
                    if (!helpState[0]) {
                        new InputIsbnDialog(CaptureActivity.this, R.style.Dialog).show();
                    }
                    break;
                case R.id.tv_byhand:
                    if (!helpState[0]) {
                        Intent i = new Intent(CaptureActivity.this, BookUploadActivity.class);
                        startActivity(i);
                    }
                    break;
                // The title and the hint image both open the help overlay.
                case R.id.tv_toptile:
                case R.id.img_hint:
                    showHelpOverlay();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper. That lets background threads hand results here for the views and dialogs to use.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // obj is the first item of the server's "domains" array. position is the count
                // taken before the append, so with 3 titles it is 3, and setSelection scrolls to
                // the new fourth row.
                case MSG_LOCAL_FOUND:
                    JSONObject resultBookInfo = (JSONObject) msg.obj;
                    if (addIfAbsent(scannedIsbns, resultBookInfo.optString("isbn"))) {
                        int position = scanListAdapter.getCount();
                        scannedTitles.add(resultBookInfo.optString("title"));
                        addedBookIds.add(resultBookInfo.optInt("bookId"));
                        resultCountText.setText("扫描结果     已扫描 " + scannedTitles.size() + " 本");
                        scanListAdapter.notifyDataSetChanged();
                        scanListView.setSelection(position);//滚动到最后一行
                    } else {
                        Toast.makeText(CaptureActivity.this, "重复扫描", Toast.LENGTH_SHORT).show();
                    }
                    if (helpState[0]) {
                        if (helpDialog != null) {
                            helpDialog.dismiss();
                        }
                    }
                    // In add-reading mode a confirm dialog returns this book's bookId to the
                    // caller with RESULT_OK and finishes.
                    if (addReadingMode) {
                        AlertDialogUtils.showConfirmDialog(CaptureActivity.this,
                                "是否添加《" + resultBookInfo.optString("title") + "》到在读的书？", "确定", "取消"
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent();
                                        i.putExtra("bookId", resultBookInfo.optString("bookId"));
                                        setResult(Activity.RESULT_OK, i);
                                        finish();
                                    }
                                });
                    }
                    break;
                case MSG_LOOKUP_EMPTY:
                    break;
                // obj is the ISBN string that searchLocalBook posted after an empty local result.
                case MSG_SEARCH_DOUBAN:
                    searchDouban((String) msg.obj, DOUBAN_ISBN_URL);
                    break;
                case MSG_DOUBAN_NOT_FOUND:
                    String notFoundISBN = String.valueOf(msg.obj);
                    showBookNotFound(notFoundISBN);
                    break;
                case MSG_REFRESH_UI:
                    resultCountText.setText("扫描结果     已扫描 " + scannedTitles.size() + " 本");
                    scanListAdapter.notifyDataSetChanged();
                    AppLogger.d("@@@@@@@@", "Refresh UI");
                    if (helpState[0]) {
                        if (helpDialog != null) {
                            helpDialog.dismiss();
                        }
                    }
                    break;
                case MSG_DUPLICATE_SCAN:
                    Toast.makeText(CaptureActivity.this, "重复扫描", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ALREADY_ADDED:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CaptureActivity.this, "已添加过这本书", Toast.LENGTH_SHORT).show();
                    scanListAdapter.notifyDataSetChanged();
                    break;
                // arg1 carries "count" from the upload response. The caller gets result code 11
                // with addedBookCount, plus "help" only in help mode while the guide dialog
                // exists.
                case MSG_ADD_DONE:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    int addedCount = msg.arg1;
                    Intent i = new Intent();
                    if (helpState[0]) {
                        if (helpDialog != null) {
                            i.putExtra("help", "help");
                        }
                    }
                    i.putExtra("addedBookCount", addedCount);
                    setResult(11, i);
                    finish();
                    break;
                case MSG_ADD_SUCCESS:
                    Toast.makeText(CaptureActivity.this, "录入成功", Toast.LENGTH_SHORT).show();
                    break;
                // Literal code with no constant. It refreshes the count and the list. In
                // add-reading mode it parses msg.obj as a JSON string and returns the first key of
                // its "result" object as bookId, without finishing.
                case 17:
                    resultCountText.setText("扫描结果     已扫描 " + scannedTitles.size() + " 本");
                    int position1 = scanListAdapter.getCount();
                    scanListAdapter.notifyDataSetChanged();
                    scanListView.setSelection(position1);//滚动到最后一行
                    if (helpState[0]) {
                        if (helpDialog != null) {
                            helpDialog.dismiss();
                        }
                    }
                    if (addReadingMode) {
                        JSONObject resultQueryObj = null;
                        try {
                            resultQueryObj = new JSONObject((String) msg.obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject resultBook = resultQueryObj.optJSONObject("result");
                        Iterator<String> nameItr = resultBook.keys();
                        Intent i1 = new Intent();
                        i1.putExtra("bookId", nameItr.next());
                        setResult(Activity.RESULT_OK, i1);
                    }
                    break;
                default:
                    AppLogger.d("@@@@@@@@", "default break");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Blackens the camera frame, hides the top bar and shows the help image; the image's own click
     * listener undoes all three.
     */
    private void showHelpOverlay() {
        cameraFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_black));
        findViewById(R.id.id_top_bar).setVisibility(View.INVISIBLE);
        scanHelpImage.setVisibility(View.VISIBLE);
    }


    /**
     * upload to user book resource
     */
    private int uploadBooks(final List<String> list, final Handler handler) {
        // The caller must pass a non-empty list, which the "Done" handler checks, because
        // list.get(0) seeds the join; ["A","B","C"] becomes "A,B,C". The method returns 0 at once,
        // and the real outcome arrives later as MSG_ADD_DONE.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.instance.getCurrentUser().uid);
                params.put("token", MyApplication.instance.getCurrentUser().token);
                String isbnListStr = list.get(0);
                for (int index = 1; index < list.size(); index++) {
                    isbnListStr += "," + list.get(index);
                }
                params.put("ISBN", isbnListStr);
                String resultStr = HttpUtil.post(params,
                        "http://203.0.113.10/book-api/v1/bookUser");
                AppLogger.d("HttpAddUserBook", params.toString() + resultStr);
                JSONObject j = null;
                try {
                    j = new JSONObject(resultStr.toString());
                    Message msg = new Message();
                    msg.what = MSG_ADD_DONE;
                    msg.arg1 = j.optInt("count");
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }).start();
        return 0;
    }

    //查询本地
    public void searchLocalBook(final String isbn) {
        // Asks the book server for page 1 with 10 entries for this ISBN. A null response posts
        // nothing. The message starts as MSG_LOOKUP_EMPTY and stays that way, which the handler
        // ignores, if the JSON cannot be read. A non-empty "domains" array posts its first entry
        // as MSG_LOCAL_FOUND; an empty one posts the ISBN as MSG_SEARCH_DOUBAN.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ISBN", isbn);
                params.put("pageIndex", 1);
                params.put("pageSize", 10);
                params.put("token", MyApplication.instance.getCurrentUser().token);

                String resultStr = HttpUtil.query(params, "http://203.0.113.10/book-api/v1/bookEnter/search");
                if (resultStr != null) {
                    AppLogger.e("SearchLocalWithISBN", params.toString() + "###" + resultStr);
                    Message m = new Message();
                    m.what = MSG_LOOKUP_EMPTY;
                    JSONObject resultQueryObj;
                    try {
                        resultQueryObj = new JSONObject(resultStr);
                        JSONArray resultBook = resultQueryObj.getJSONArray("domains");
                        m.obj = isbn;
                        if (resultBook.length() != 0) {
                            m.obj = resultBook.getJSONObject(0);
                            m.what = MSG_LOCAL_FOUND;
                        } else {
                            m.what = MSG_SEARCH_DOUBAN;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultHandler.sendMessage(m);
                }
            }
        }).start();
    }


    /**
     * 提交缺书
     */
    private int postBookLacking(final String isbn, final String uid) {
        // An empty ISBN returns -1 and sends nothing. uid is added only when it is non-empty, so
        // the dialog's negative button reports the ISBN with no user. A server "result" of true
        // posts MSG_ADD_SUCCESS, which shows a toast. Any other reply, including a null response,
        // posts the ignored MSG_LOOKUP_EMPTY. The method returns 0 once the thread is started.
        AppLogger.d("call", "httpPostBookLacking");
        if (TextUtils.isEmpty(isbn)) {
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", MyApplication.instance.getCurrentUser().token);
                params.put("ISBN", isbn);
                if (!TextUtils.isEmpty(uid)) {
                    params.put("uid", uid);
                }
                String resultStr = HttpUtil.post(params,
                        "http://203.0.113.10/book-api/v1/bookLacking");

                Message m = new Message();
                m.what = MSG_LOOKUP_EMPTY;
                try {
                    if (resultStr != null) {
                        AppLogger.e("httpPostBookLacking", resultStr);
                        JSONObject j = new JSONObject(resultStr.toString());
                        if (!j.isNull("result")) {
                            boolean lackingPostResult = j.getBoolean("result");
                            if (lackingPostResult) {
                                m.obj = isbn;
                                m.what = MSG_ADD_SUCCESS;
                            }
                        } else {
                            m.what = MSG_LOOKUP_EMPTY;
                        }
                    }
                    resultHandler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();

        return 0;

    }

    /**
     * Shared by every not-found dialog and reads notFoundIsbn. The positive button reports the
     * missing book with the current uid, the negative one without it; closing the dialog any other
     * way sends nothing.
     */
    DialogInterface.OnClickListener notFoundListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    postBookLacking(notFoundIsbn, MyApplication.instance.getCurrentUser().uid);
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    postBookLacking(notFoundIsbn, "");
                    break;
            }

        }
    };
    private String notFoundIsbn;

    public void showBookNotFound(String isbn) {
        // Kept in a field because the shared notFoundListener has no other way to get the ISBN. A
        // second not-found before the first dialog is answered replaces it.
        notFoundIsbn = isbn;
        AlertDialogUtils.showDialogWithTitle(this, "没有找到这本书", "ISBN：" + isbn
                + "\n我们会尽快收录此书信息" + "\n是否同意收录后" + "\n自动添加到你的书房", "确认", "取消",
                notFoundListener);
    }


    /*
     * 自定义录入ISBN的dialog
    */
    public class InputIsbnDialog extends Dialog {

        /**
         * Inner dialog that calls the activity's searchDouban directly, so a typed ISBN skips the
         * local server search.
         */
        EditText isbnEdit;
        private Context context;

        public InputIsbnDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.putisbn_dialog);
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is 80 percent of the screen in pixels, so 1080 gives 864. The height wraps the
            // content.
            lp.width = (int) (dm.widthPixels * 0.8);
            window.setAttributes(lp);

            window.setGravity(Gravity.CENTER);
            initDialogViews();
            this.setCanceledOnTouchOutside(true);
        }

        /*
            Other Initials for this Dialog
        */
        public void initDialogViews() {
            isbnEdit = (EditText) findViewById(R.id.dialog_page_edit_page);
            View okBtn = findViewById(R.id.dialog_page_btn_ok);
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String isbn = isbnEdit.getText().toString();
                    // Checks only the length, which must be exactly 13 characters, before
                    // dismissing and querying Douban. Shorter or longer input keeps the dialog
                    // open and shows a toast.
                    if (isbn.length() == 13) {
                        InputIsbnDialog.this.dismiss();
                        searchDouban(isbn, DOUBAN_ISBN_URL);
                    } else {
                        Toast.makeText(context, "ISBN码为13位", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            View cancleBtn = findViewById(R.id.dialog_page_btn_cancle);
            cancleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    InputIsbnDialog.this.dismiss();
                }
            });
        }

    }

    // 计时结束后，若有待查询的ISBN则查询豆瓣，否则将readyToRestart置为false
    class HelpScanTimer extends CountDownTimer {
        /**
         * Started for 5 seconds in help mode; onFinish queries Douban for pendingIsbn if one is
         * set and otherwise sets readyToRestart to false.
         */
        public HelpScanTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (pendingIsbn != null) {
                searchDouban(pendingIsbn, DOUBAN_ISBN_URL);
            } else {
                readyToRestart = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }

    boolean readyToRestart = true;

    // 返回键：引导模式下提示点击“完成”，否则带上结果退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In help mode the back key only shows a toast. Otherwise it returns "help" with RESULT_OK
        // when the guide was left unfinished (helpState[1]) and RESULT_CANCELED otherwise, then
        // finishes. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpState[0]) {
                Toast.makeText(this, "请点击“完成”继续新手引导", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                if (helpState[1]) {
                    intent.putExtra("help", "help");
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
            }
        }
        return false;
    }
}
