/*
 * Turns incoming Firebase data messages into system notifications. The title, body, url and image
 * keys are read from the payload. Without an image the notification is posted at once; with one,
 * an AsyncTask downloads the bitmap and then posts. sendNotification chooses what a tap opens: a
 * deep link carrying the URL when one is present, otherwise MainActivity with the main URL from
 * BaseApplication if the app process is in the foreground, otherwise SplashActivity.
 * showNotification posts everything under the same channel and the same id.
 */
package com.garmerio.fs60661236;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class FcmService extends FirebaseMessagingService
{
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// Any of the four values may be null when the key is absent; later code checks url and
		// image for null.
		if(remoteMessage.getData() != null)
		{
			String strTitle = remoteMessage.getData().get("title");
			String strMessage = remoteMessage.getData().get("body");
			String strLink = remoteMessage.getData().get("url");
			String strImageUrl = remoteMessage.getData().get("image");

            Log.d("TEST", "title : "+strTitle);
            Log.d("TEST", "body : "+strMessage);
            Log.d("TEST", "url : "+strLink);
            Log.d("TEST", "imageUrl : "+strImageUrl);


		    if (strLink != null) {
		    try
            {
                // sendNotification encodes the link again, so the deep link carries it encoded
                // twice. For example "a/b?x=1" becomes "a%2Fb%3Fx%3D1" here and
                // "a%252Fb%253Fx%253D1" there.
                strLink = URLEncoder.encode( strLink, "UTF-8");
            }
            catch ( UnsupportedEncodingException e )
            {
            }
		    }

            // The image download has to run off the main thread, so only the image case goes
            // through the AsyncTask.
            if (strImageUrl == null) {
                sendNotification(strTitle, strMessage, strLink);
            }
            else {
            new generatePictureStyleNotification(getApplicationContext(), strTitle, strMessage, strLink, strImageUrl).execute();
            }

		}
	}

	private void sendNotification(String strTitle, String strMsg, String url)
	{
        sendNotification(strTitle, strMsg, url, null);
    }
	private void sendNotification(String strTitle, String strMsg, String url, Bitmap bitmapImage)
    {
		Intent intent = new Intent();
		// A null or empty URL falls through to the app-launch branches below.
		if (!"".equals(url) && url != null) {

			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				intent.setData(Uri.parse(getResources().getString(R.string.app_deeplink_scheme) + "://weed?url=" + URLEncoder.encode(url,"UTF-8")));
			}
			catch ( UnsupportedEncodingException e )
			{
				intent.setData(Uri.parse(getResources().getString(R.string.app_deeplink_scheme) + "://weed?url=" +url));
			}
			intent.putExtra("actiontype", "push");
			// Request code 0 and FLAG_ONE_SHOT: the pending intent can be used for one tap only.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			showNotification(strTitle, strMsg, url, bitmapImage, pendingIntent);
		}
		else {
			// This branch and the next build the same MainActivity intent. What separates them
			// from the SplashActivity case is whether isAppRunning finds the process at foreground
			// importance.
			if(isAppRunning(this) && BaseApplication.getInstance().isForeground()) {
				intent = new Intent(FcmService.this, MainActivity.class);
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				intent.putExtra("MAIN_URL", BaseApplication.getInstance().getMainUrl());
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
				showNotification(strTitle, strMsg, url, bitmapImage, pendingIntent);
			}
			else if(isAppRunning(this)) {					// 백그라운드
				intent = new Intent(FcmService.this, MainActivity.class);
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				intent.putExtra("MAIN_URL", BaseApplication.getInstance().getMainUrl());
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
				showNotification(strTitle, strMsg, url, bitmapImage, pendingIntent);
			}
			else {
				// With no foreground process, the tap opens SplashActivity with no extras, so no
				// URL is passed.
				intent = new Intent(this, SplashActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
				showNotification(strTitle, strMsg, url, bitmapImage, pendingIntent);

			}
		}

	}

    public void showNotification(String strTitle, String strMsg, String url, Bitmap bitmapImage, PendingIntent pendingIntent)
    {
		Uri defaultSoundUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION);
		// The channel id "default" must match the channel created below on Android O and later.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default" )
				.setSmallIcon(R.drawable.noti_largeicon)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.noti_largeicon))
                .setContentTitle(strTitle)
                .setContentText(strMsg)
                .setAutoCancel(true)
				.setSound(defaultSoundUri);

        if(pendingIntent != null)
        	notificationBuilder.setContentIntent(pendingIntent);
        // A null bitmap, for example from a failed download, gives a plain notification with no
        // big-picture style.
        if(bitmapImage != null)
            notificationBuilder.setStyle( new NotificationCompat.BigPictureStyle().bigPicture( bitmapImage ) );

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            // Creating a channel that already exists with the same values does nothing, so running
            // this on every notification is harmless.
            NotificationChannel channel = new NotificationChannel( "default","Channel human readable title",NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel( channel );
        }
		
        // The id is always 0, so each new notification replaces the one shown before it.
        notificationManager.notify( 0, notificationBuilder.build() );
    }

    /**
     * Walks the running processes and returns true only when one at IMPORTANCE_FOREGROUND has the
     * same name as this package. The context argument is used only for its package name.
     */
    private boolean isAppRunning(final Context context) {
        final ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService( Context.ACTIVITY_SERVICE );
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String name = processInfo.processName;
                Log.d("SUMIN","name : " + name);
                if (name.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Downloads the image on a background thread, then posts the notification from onPostExecute
     * on the main thread. Execute is called with no arguments, so params is not used.
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap>
    {
        private Context mContext;
        private String title, message, url, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String url, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.url = url;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // decodeStream returns null if the data cannot be decoded, and that null flows
                // through to a plain notification.
                return BitmapFactory.decodeStream(connection.getInputStream());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after the return expression has been evaluated, so the stream has already
                // been decoded when the connection closes.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute( result );
            // Runs whether or not the download worked; a failure gives a null result.
            sendNotification(title, message, url, result);
        }
    }
}
