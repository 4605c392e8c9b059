/*
 * Activity for an about screen whose buttons go back, open two configured links, share a text, or
 * share through three follow buttons. Each follow button chooses its target by whether the default
 * locale is exactly simplified Chinese and tries a send intent pinned to one app package. On any
 * exception it falls back to a web share URL through openUrl or, in one case, a toast. The
 * activity binds TimerService on every resume and unbinds on pause, stop or destroy behind the
 * serviceBound flag. The finishing flag decides whether leaving the screen marks it hidden in
 * Ready and schedules the service's repeating alarm.
 */
package mobi.evnevik.android.timer.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.autosleep.time.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import mobi.evnevik.android.timer.model.Ready;
import mobi.evnevik.android.timer.model.TimerService;

public class About extends Activity implements View.OnClickListener {
    /**
     * Application object cast in onCreate; it holds the initialized flag and the aboutShown state
     * that this activity toggles.
     */
    Ready         ready;
    /**
     * True from finishActivity until the next onResume; while it is true, onPause skips hiding the
     * screen and scheduling the alarm.
     */
    boolean       finishing     = false;
    TimerService  service;
    /**
     * Built with this activity when the field is initialized, and run from onCreate.
     */
    private Runnable startupRunnable = new AboutVersionLoader(this);

    /**
     * Guards every unbindService call here, since unbinding a connection that is not bound throws
     * IllegalArgumentException; each unbind path clears it.
     */
    boolean       serviceBound  = false;
    /**
     * Built with this activity and passed to every bind and unbind, so the same connection is the
     * one released.
     */
    private ServiceConnection serviceConnection = new AboutServiceConnection(
            this);

    /**
     * Both the back button and the back key come here, so the onPause that follows sees finishing
     * set and skips setAboutShown(false) and scheduleRepeatingAlarm.
     */
    private void finishActivity() {
        finishing = true;
        finish();
    }

    /**
     * Does nothing for a null context or an empty URL, and swallows ActivityNotFoundException, so
     * a device with no handler for the URL simply gets no response.
     */
    private static void openUrl(final Context context, final String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; every call in onClick passes this activity, so the flag
                // is not added there.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {}
        }
    }

    @Override
    public void onClick(final View v) {
        // Exact match on language and country: zh_CN takes the first branch of each follow case,
        // while zh_TW, plain zh or any other locale takes the second.
        boolean simplifiedChinese = Locale.getDefault().equals(
                Locale.SIMPLIFIED_CHINESE);
        Intent intent;
        switch (v.getId()) {
            case R.id.about_btn_back:
                finishActivity();
                break;
            case R.id.about_btn_more:
                // Opens the more_link string as a URI in whichever app handles ACTION_VIEW for it;
                // the feedback case below does the same with feedback_link.
                intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(getString(R.string.more_link)));
                startActivity(intent);
                break;
            case R.id.about_btn_feedback:
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(getString(R.string.feedback_link))));
                break;
            case R.id.about_btn_share:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/*");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_intent_subject));
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_intent_text));
                startActivity(i);
                break;
            case R.id.follow_01:
                if (simplifiedChinese) {
                    String subject = getString(R.string.share_intent_subject);
                    String content = getString(R.string.share_intent_text);
                    if (this != null) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                            if (!(this instanceof Activity)) {
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            // Pinning the package makes startActivity throw
                            // ActivityNotFoundException when that app is missing, and the catch
                            // below turns that into a web share link instead; the other follow
                            // branches use the same pattern.
                            sendIntent.setPackage("com.sina.weibo");
                            this.startActivity(sendIntent);
                        } catch (Exception ex) {
                            // The share text is URL-encoded as UTF-8 after the query prefix; UTF-8
                            // is a standard charset on every Java platform, so the
                            // UnsupportedEncodingException branch is not expected to run, and an
                            // empty text leaves just the prefix.
                            StringBuilder url = new StringBuilder();
                            url.append("http://v.t.sina.com.cn/share/share.php?title=");
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    url.append(URLEncoder.encode(content, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            openUrl(this, url.toString());
                        }
                    }
                } else {
                    String subject = getString(R.string.share_intent_subject);
                    String content = getString(R.string.share_intent_text);
                    if (this != null) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                            if (!(this instanceof Activity)) {
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            sendIntent.setPackage("com.twitter.android");
                            this.startActivity(sendIntent);
                        } catch (Exception ex) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("https://twitter.com/intent/tweet?text=");
                            try {
                                if (!TextUtils.isEmpty(content)) {
                                    builder.append(URLEncoder.encode(content,
                                            "UTF-8"));
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            openUrl(this, builder.toString());
                        }
                    }
                }
                break;
            case R.id.follow_02:
                if (simplifiedChinese) {
                    String subject = getString(R.string.share_intent_subject);
                    String content = getString(R.string.share_intent_text);
                    if (this != null) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                            if (!(this instanceof Activity)) {
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            sendIntent.setPackage("com.tencent.mm");
                            this.startActivity(sendIntent);
                        } catch (Exception ex) {
                            // This target has no web fallback; a failed send only shows a short
                            // toast.
                            Toast.makeText(this, "您没有安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    String subject = getString(R.string.share_intent_subject);
                    String content = getString(R.string.share_intent_text);
                    // The app send carries share_intent_text, while the web fallback appends this
                    // share_url, unencoded, after the url parameter.
                    String url = getString(R.string.share_url);
                    if (this != null) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                            if (!(this instanceof Activity)) {
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            sendIntent.setPackage("com.google.android.apps.plus");
                            this.startActivity(sendIntent);
                        } catch (Exception ex) {
                            openUrl(this, "https://plus.google.com/share?url="
                                    + url);
                        }
                    }
                }
                break;
            case R.id.follow_03:
                if (simplifiedChinese) {
                    String subject = getString(R.string.share_intent_subject);
                    String content = getString(R.string.share_intent_text);
                    if (this != null) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                            if (!(this instanceof Activity)) {
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            sendIntent.setPackage("com.tencent.WBlog");
                            this.startActivity(sendIntent);
                        } catch (Exception ex) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("http://share.v.t.qq.com/index.php?c=share&a=index&title=");
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    builder.append(URLEncoder.encode(content,
                                            "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            openUrl(this, builder.toString());
                        }
                    }
                } else {
                    String subject = getString(R.string.share_intent_subject);
                    // Unlike the other targets, this one sends the share_url string as the text,
                    // and its fallback encodes that string into the u parameter.
                    String content = getString(R.string.share_url);
                    if (this != null) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                            if (!(this instanceof Activity)) {
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            sendIntent.setPackage("com.facebook.katana");
                            this.startActivity(sendIntent);
                        } catch (Exception ex) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("http://www.facebook.com/sharer/sharer.php?u=");
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    builder.append(URLEncoder.encode(content,
                                            "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            openUrl(this, builder.toString());
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest's application class to be Ready; otherwise onCreate
        // throws ClassCastException.
        ready = (Ready) this.getApplication();
        // Runs only while Ready reports not initialized and marks it first, so later creations of
        // this activity skip sending params and the screen size.
        if (!ready.isInitialized()) {
            ready.markInitialized();
            ready.sendParams(this);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            // Passes the shorter side first, so the order is the same in either orientation.
            // Example: a 1280 by 720 landscape screen gives setScreenSize(720, 1280).
            if (w < h) {
                ready.setScreenSize(w, h);
            } else {
                ready.setScreenSize(h, w);
            }
        }
        setContentView(R.layout.about);
        // Follow
        findViewById(R.id.follow_01).setOnClickListener(this);
        findViewById(R.id.follow_02).setOnClickListener(this);
        findViewById(R.id.follow_03).setOnClickListener(this);
        // Other
        findViewById(R.id.about_btn_more).setOnClickListener(this);
        findViewById(R.id.about_btn_feedback).setOnClickListener(this);
        findViewById(R.id.about_btn_share).setOnClickListener(this);
        findViewById(R.id.about_btn_back).setOnClickListener(this);
        // Called on the main thread here, so runOnUiThread runs the loader immediately rather than
        // posting it.
        runOnUiThread(startupRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is usually already cleared by onPause or onStop; checking it keeps this from
        // unbinding a second time.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode,
            final KeyEvent event) {
        // Back is consumed by returning true and routed through finishActivity so the finishing
        // flag is set; every other key goes to the default handling.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (serviceBound) {
            // Skipped when finishActivity started the exit; otherwise the screen is marked hidden
            // and the repeating alarm is scheduled while the bound service is still reachable.
            if (!finishing) {
                ready.setAboutShown(false);
                service.scheduleRepeatingAlarm();
            }
            // Unbinding comes after the service call because the service reference is used just
            // above.
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that a later pause that is not a user exit schedules the alarm again.
        finishing = false;
        ready.setAboutShown(true);
        // bindService is asynchronous, so on a fresh bind the service is not connected yet here;
        // the alarm is cancelled only when a binding is already held.
        if (serviceBound && service != null) {
            service.cancelAlarm();
        }
        // BIND_AUTO_CREATE creates the service if it is not running, and the result is delivered
        // later to serviceConnection.
        bindService(new Intent(About.this, TimerService.class),
                serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Resources res = getResources();
        Bitmap bgBitmap = BitmapFactory.decodeResource(res, R.drawable.about_bg);
        // Done in onStart rather than onCreate, so the bitmap is decoded again each time the
        // activity becomes visible.
        findViewById(R.id.about_bg).setBackgroundDrawable(
                new BitmapDrawable(res, bgBitmap));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag before unbinding so that onDestroy will not unbind a second time.
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        findViewById(R.id.about_bg).getBackground();
        // Only a request for collection; the runtime may ignore it.
        System.gc();
        // aboutShown is true only between onResume and the following onPause or onStop.
        ready.setAboutShown(false);
    }
}
