/*
 * Screen that shows an image to share. onCreate wires the back, play and create buttons and posts
 * a "ShareLink" request, whose reply goes to ShareResponseCallback. downloadUrl fetches an image
 * with OkHttp and hands the response to ShareImageDownloadCallback. shareFile sends a file through
 * the system chooser via a FileProvider URI, with shareText as the message text, and buildFileName
 * derives a stable file name from a URL. Screen sizing is adapted by width against a 1920 dp
 * design.
 */
package com.bralavan.funtouch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;

import app.valbevo.NavClickListener;
import app.valbevo.ShareImageDownloadCallback;
import app.valbevo.ShareResponseCallback;
import app.valbevo.MenuClickListener;
import app.valbevo.GroupJoinHintShareClickListener;

import app.util.UrlPathUtils;

import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

public class ValbeVoShareActivity extends ValbeVoBaseActivity implements CustomAdapt {
    public ImageView imageView;
    public JSONArray jsonArray;
    /**
     * Sent as EXTRA_TEXT by shareFile; it stays empty unless something sets it before sharing.
     */
    public String shareText = "";
    public String extraTitle = "";
    public String extraSubject = "";
    /**
     * Physical screen width in pixels, read once in onCreate.
     */
    public int screenWidth;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_valbevo_share);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageView = findViewById(R.id.imageview);

        View backView = findViewById(R.id.backBtn);
        clickStatusChange(backView);
        findViewById(R.id.backBtn).setOnClickListener(new NavClickListener(this,2));

        View playView = findViewById(R.id.playBtn);
        clickStatusChange(playView);
        findViewById(R.id.playBtn).setOnClickListener(new MenuClickListener(this,3));

        View createView = findViewById(R.id.createBtn);
        clickStatusChange(createView);
        findViewById(R.id.createBtn).setOnClickListener(new GroupJoinHintShareClickListener(this,3));

        ShareResponseCallback callback = new ShareResponseCallback(this);
        // A fresh id is used both in the body and as the request's requestId, so the reply can be
        // matched to this request.
        String requestId = UUID.randomUUID().toString();
        ValbeVoHttpClient request = ValbeVoHttpClient.newRequest();
        request.url = "https://www.drawgame.example/api/bot/xiaodunative/draw-guess?uid=true";
        String accessToken = ValbeVoApi.accessToken;
        // The token is read from the static field when the request is built, so it must already be
        // set when this screen opens.
        request.headers.put("accessToken", accessToken);
        request.mediaType = MediaType.parse("application/json; charset=utf-8");
        request.body = app.websocket.RequestBodies.withoutParams(requestId, "ShareLink");
        request.requestId = requestId;
        request.tag = "ValbeVoHttpConfig";
        request.build();
        // The request completes asynchronously; ShareResponseCallback receives the reply after
        // onCreate has returned.
        request.enqueue(callback);
    }

    /**
     * Opens the app-store page for packageName. A null or empty name returns at once. Any failure,
     * such as no activity able to handle market URIs, is printed and not rethrown.
     */
    public static void openMarket(ValbeVoShareActivity activity, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty("")) {
                intent.setPackage("");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is the lowercase hex SHA-256 of the whole URL plus the path's extension. For
     * example, ".../a.png?x=1" gives 64 hex characters followed by ".png". The same URL always
     * yields the same name, while a different query string gives a different hash with the same
     * extension.
     */
    public static String buildFileName(String url) {
        Uri uri = Uri.parse(url);
        String extension = UrlPathUtils.getFileExtension(uri.getPath());
        return com.google.common.hash.Hashing.sha256().hashString(url, StandardCharsets.UTF_8) + "." + extension;
    }

    public void shareFile(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The authority must match a provider declared as "<package>.provider", and the file must
        // lie in one of that provider's configured paths, or FileProvider throws
        // IllegalArgumentException.
        Uri uriForFile = FileProvider.getUriForFile(this,
                this.getPackageName() + ".provider",
                file);
        grantUriPermission(getPackageName(), uriForFile,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        //获取有权限执行intent的应用信息
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            //显式的声明intent的使用权限
            grantUriPermission(packageName,
                    uriForFile,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, "分享给我的朋友");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享给我的朋友");
        intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The chooser also carries the grant flags so the read permission reaches the app the user
        // picks.
        Intent createChooser = Intent.createChooser(intent, "分享给朋友");
        createChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        this.startActivity(createChooser);
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 1920.0F;
    }

    /**
     * Each download uses a new client from ValbeVoHttpClient. The "Connection: close" header asks
     * the server to drop the connection after the reply. The callback receives this activity, the
     * URL and the passed activity.
     */
    public void downloadUrl(ValbeVoShareActivity activity, String content) {
        Log.d("ValbeVoShareActivity", "use okhttp to download url: " + content);
        OkHttpClient httpClient = ValbeVoHttpClient.newClient();
        Request clientRequest = new Request.Builder()
                .url(content)
                .addHeader("Connection", "close")
                .build();
        httpClient.newCall(clientRequest).enqueue(new ShareImageDownloadCallback(this, content, activity));
    }
}
