/*
 * Static helpers shared across the app: stream reading, connectivity checks, random numbers and
 * strings, toasts, and access to the application's account, data manager and DAO session from any
 * Context. It also holds sign-up field validators. Each validator reads an EditText, sets an error
 * message on it when a rule fails, and returns whether the text passed.
 */
package com.alnofen.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnofen.account.Account;
import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.data.manager.DataManager;
import com.alnofen.db.models.DaoSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.regex.Pattern;

public class Utility {

	/**
	 * Reads until read() returns -1 in chunks of 1024 bytes. It does not close the stream, so the
	 * caller still owns it, and an empty stream gives an empty array.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		// this dynamically extends to take the bytes you read                                                                                                                                                                       
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// this is storage overwritten on each iteration with bytes                                                                                                                                                                  
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		// we need to know how many bytes were read to write them to the byteBuffer                                                                                                                                                  
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}

		// and then we can return your byte array.
		byteBuffer.flush();
		return byteBuffer.toByteArray();
	}

	
	/**
	 * True if any listed network is in the CONNECTED state. A missing service or a null array
	 * gives false.
	 */
	public static boolean isNetworkAvailable(final Activity activity) {
		boolean isNetworkAvailable = false;
		final ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isNetworkAvailable = true;
						break;
					}
				}
			}
		}
	       
		return isNetworkAvailable;
	}

	/**
	 * Accepts an optional minus sign, then digits, then an optional dot followed by digits. "12"
	 * and "-3.5" pass, while "", ".5", "1." and "+1" fail; a null argument throws
	 * NullPointerException.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("-?\\d+(\\.\\d+)?");
	}	
	
	/**
	 * Both ends are inclusive: for min 1 and max 6, Math.random()*6 lies in [0,6), truncates to
	 * 0..5, and adding 1 gives 1..6.
	 */
	public static long getRandom(long min, long max) {
		return (long) (Math.random() * (max - min + 1)) + min;
	}

	/**
	 * Unlike the long overload there is no +1, so the result lies in [min, max) before float
	 * rounding.
	 */
	public static float getRandom(float min, float max) {
		return (float) (Math.random() * (max - min)) + min;
	}

	public static void showToastText(final Context context, final String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		// getView() can return null, so the toast is then shown without centring its text.
		TextView v = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);
		if( v != null) v.setGravity(Gravity.CENTER);
		toast.show();
	}

	public static void showToastText(final Context context, final int resourceId) {
		String content = context.getResources().getString(resourceId);
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		TextView v = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);
		if( v != null) v.setGravity(Gravity.CENTER);
		toast.show();
	}

	/**
	 * The application context must be an AlnofenApplication, or the cast throws
	 * ClassCastException.
	 */
	public static AlnofenApplication getAlnofenApplication(final Context context) {
		return ((AlnofenApplication) context.getApplicationContext());
	}

	public static Account getAccount(final Context context) {
		return getAlnofenApplication(context).getAccount();
	}

	public static DataManager getDataManager(final Context context) {
		return getAlnofenApplication(context).getDataManager();
	}

	public static DaoSession getDaoSession(final Context context) {
		return getDataManager(context).getDataCache().getDaoSession();
	}

	/**
	 * Resolves a color resource through the view's context.
	 */
	public static int getColor(final View view, final int id) {
		return view.getContext().getResources().getColor(id);
	}

    /**
     * Rules are tried in order, and only the first one that fails sets its message. "_ab" fails
     * the first-character rule, "a..b" fails the repeated-separator rule, and "ab-" fails the
     * trailing-separator rule. An empty string passes the four patterns and is caught by the
     * length check.
     */
    public static boolean validateUserName(final Context applicationContext, final EditText nameEditor) {
        boolean valid = true;

        final String usernamestring = nameEditor.getText().toString();

        if (Pattern.compile("^[^a-zA-Z0-9].*$").matcher(usernamestring).matches()) {
            valid = false;
            nameEditor.setError(applicationContext.getResources().getString(R.string.name_error1));
        } else if (Pattern.compile("^.*[^a-zA-Z0-9\\.\\_\\- ].*$").matcher(usernamestring).matches()) {
            valid = false;
            nameEditor.setError(applicationContext.getResources().getString(R.string.name_error2));
        } else if (Pattern.compile("^.*[\\.\\_\\- ]{2,}.*$").matcher(usernamestring).matches()) {
            valid = false;
            nameEditor.setError(applicationContext.getResources().getString(R.string.name_error3));
        } else if (Pattern.compile("^.*[\\.\\_\\- ]$").matcher(usernamestring).matches()) {
            valid = false;
            nameEditor.setError(applicationContext.getResources().getString(R.string.name_error4));
        } else if (usernamestring.length() < 2) {
            valid = false;
            nameEditor.setError(applicationContext.getResources().getString(R.string.keeptyping));
        } else if (usernamestring.length() > 32) {
            valid = false;
            nameEditor.setError(applicationContext.getResources().getString(R.string.name_error5));
        }else if (!Pattern.compile("^[[a-zA-Z0-9]+[\\. \\-\\_]?]*[a-zA-Z0-9]+$").matcher(usernamestring).matches()) {
            valid = false;
            nameEditor.setError("Error");
        }
        
		// The editor's error is cleared only when every rule passed.
		if(valid)
			nameEditor.setError(null);
        return valid;
    }
	
    /**
     * An empty field gets its own message; any other text must match Android's
     * Patterns.EMAIL_ADDRESS.
     */
    public static boolean validateEmail(final Context applicationContext, final EditText emailEditor) {
        boolean valid = true;
        final String email = emailEditor.getText().toString();
        if (email.length() == 0) {
            valid = false;
            emailEditor.setError(applicationContext.getString(R.string.empty));
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            valid = false;
            emailEditor.setError(applicationContext.getString(R.string.email_error_invalid));
        } 

        return valid;
    }

    /**
     * The only rule is a minimum of 4 characters; shorter input, including an empty field, gets
     * the keep-typing message.
     */
    public static boolean validatePassword(final Context applicationContext, final EditText passwordEditor) {
        boolean valid = true;
        final String passwordstring = passwordEditor.getText().toString();
        if (passwordstring.length() < 4) {
            valid = false;
            passwordEditor.setError(applicationContext.getString(R.string.keeptyping));
        } 

        return valid;
    }
    
    /**
     * A case-sensitive exact comparison; a null password never matches, so the error is set.
     */
    public static boolean validateRePassword(final Context applicationContext, final EditText repasswordEditor, final String password) {
        boolean valid = true;
        final String passwordstring = repasswordEditor.getText().toString();
        if (!passwordstring.equals(password)) {
            valid = false;
            repasswordEditor.setError(applicationContext.getString(R.string.password_notmatch));
        }

        return valid;
    }    
    
	/**
	 * Each character is drawn uniformly from 36 lowercase letters and digits with a new Random per
	 * call. A count of zero or less returns "".
	 */
	public static String getRandomString(final int count){
			final char[] chars = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
	        final StringBuilder sb = new StringBuilder();
	        final Random random = new Random();
	        for (int i = 0; i < count; i++) {
	            char c = chars[random.nextInt(chars.length)];
	            sb.append(c);
	        }
	        return sb.toString();
	    }
	
}
