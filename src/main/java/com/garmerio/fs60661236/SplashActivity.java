/*
 * Runs the startup screen. It stores the Firebase token, clears saved guest modal keys, shows the
 * splash image and creates a device UUID once. It also resolves any deep link while asking the
 * server for the main URL and the latest Android version. A 900 ms timer, the deep-link step and
 * the checkService response each call gotoNext, which proceeds only when all three are done, so
 * whichever finishes last moves on. showUpdatePopup then either offers a store update or opens
 * MainActivity with the main URL, and an unsuccessful or failed service check closes the screen.
 */
package com.garmerio.fs60661236;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garmerio.fs60661236.RevPacket.RevCheckService;
import com.garmerio.fs60661236.util.CustomPreferences;
import com.garmerio.fs60661236.util.Util;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Filled from the checkService response. While it is null, gotoNext does nothing.
     */
    public String mainUrl = null;
    public String android_v = null;
    public float mVersion;
    /**
     * Readiness flags read by gotoNext. The link flag is set at once for VIEW intents and later,
     * in a callback, on the dynamic-link path.
     */
    public boolean isCompletedLink = false;
    public boolean isCompletedAnim = false;

    @BindView(R.id.imageview_splash)
    ImageView imageview_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        // The token may still be null at this point. Only a non-null token is saved.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            CustomPreferences.putString(getApplicationContext(), Define.SHARE_KEY_TOKEN, token);
        }

        //INIT
        BaseApplication.getInstance().setAlreadyCall(false);
        //INIT GUEST MODAL DATA
        CustomPreferences.remove(this, "ch_idx");
        CustomPreferences.remove(this, "rscidx");
        CustomPreferences.remove(this, "rmg_code");
        CustomPreferences.remove(this, "ropen");
        CustomPreferences.remove(this, "rpopen");
        CustomPreferences.remove(this, "rLoginModal");

        Glide.with(this).asBitmap().load(R.raw.android_splash_png).into(imageview_splash);

        // Keeps the splash up for at least 900 ms. When the delay ends, it marks the animation
        // done and tries gotoNext.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCompletedAnim = true;
                gotoNext();
            }
        }, 900);

        makeDevicesUUID(this);

        //DEEP LINK START
        Intent deepLinkIntent = getIntent();

        // A VIEW intent carries its target in the url query parameter, and that value becomes the
        // sub URL. This branch does not call gotoNext itself, because the timer and the service
        // callback both run later and will.
        if (Intent.ACTION_VIEW.equals(deepLinkIntent.getAction())) {

            Uri uri = deepLinkIntent.getData();
            String url = uri.getQueryParameter("url");
            BaseApplication.getInstance().setSubUrl(url);

            isCompletedLink = true;

        } else {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }

                            if (deepLink != null) {
                                BaseApplication.getInstance().setSubUrl(deepLink.toString());
                            }

                            // The link step counts as done whether or not a link was found.
                            isCompletedLink = true;
                            gotoNext();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            // A failed lookup still marks the link step done, so startup does not
                            // wait on it.
                            isCompletedLink = true;
                            gotoNext();
                        }
                    });
        }


        Call<RevCheckService> call = moallNet.checkService();
        call.enqueue(new Callback<RevCheckService>() {
            @Override
            public void onResponse(Call<RevCheckService> call, Response<RevCheckService> response) {
                RevCheckService body = response.body();
                // Only a body accepted by isNetSuccess supplies the URL and version; any other
                // response closes the activity.
                if (isNetSuccess(body)) {

                    mainUrl = body.data.returl;
                    android_v = body.data.android_v;

                    // Stored app-wide as well as in the field that gotoNext checks.
                    BaseApplication.getInstance().setMainUrl(mainUrl);

                    gotoNext();

                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<RevCheckService> call, Throwable t) {
                finish();
            }
        });
    }

    public void gotoNext() {
        // Example: if the timer and the link are done but the server has not answered, mainUrl is
        // null and nothing happens. The service callback then calls gotoNext again and passes.
        if (mainUrl != null && isCompletedAnim && isCompletedLink) {
            showUpdatePopup(android_v);
        }
    }

    //UUID 생성
    private void makeDevicesUUID(Context context) {

        String savedUUID = CustomPreferences.getString(context, Define.SHARE_KEY_UUID, "");

        // A UUID is only generated when none is saved, so the stored value persists across
        // launches.
        if (Util.isEmptyStr(savedUUID)) {
            //퍼미션이 필요하지 않은 형태
            String UUID_Android = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String random_str = "fs60661236" + UUID_Android + "ANDROID";

            // Both halves come from one 32-bit hash. For a hash of 5, the high half is 5 and the
            // low half is 0x0000000500000005. A negative hash is sign-extended, so the OR fills
            // the upper 32 bits with ones. The result is the same for the same Android ID.
            UUID newUUID = new UUID(random_str.hashCode(), ((long) random_str.hashCode() << 32) | random_str.hashCode());

            CustomPreferences.putString(context, Define.SHARE_KEY_UUID, newUUID.toString());
        }
    }

    public void showUpdatePopup(String latest_android_v) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //현재 버전
        mVersion = Float.valueOf(packageInfo.versionName);

        //서버 버전 보다 낮으면 업데이트 알림 창
        if (Float.valueOf(latest_android_v) > mVersion) {
            // runOnUiThread runs the block at once when already on the main thread, and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle("업데이트 안내");
                    builder.setMessage("새로운 버전이 출시되었습니다. 업데이트 하시겠습니까?")
                            .setCancelable(false)
                            .setPositiveButton("예",
                                    new DialogInterface.OnClickListener() {
                                        // Yes opens this package's store listing and closes the
                                        // splash without starting MainActivity.
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(i);
                                            finish();
                                        }
                                    })
                            .setNegativeButton("아니오",
                                    new DialogInterface.OnClickListener() {
                                        // No skips the update and continues exactly like the
                                        // up-to-date branch below.
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                            intent.putExtra("MAIN_URL", mainUrl);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.putExtra("MAIN_URL", mainUrl);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

    }
}
