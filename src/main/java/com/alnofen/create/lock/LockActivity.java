/*
 * A screen where the user hides the edited bitmap from the memory cache behind a blur and chooses
 * unlock conditions before sharing or test-unlocking it. Two Lock objects, global and local, share
 * one BlurLockController. Tapping a holder icon points the controller at the matching lock and
 * shows that lock's settings dialog, and the LockImageView redraws whenever the controller reports
 * a change. The credit, time-limit and number-limit dialogs edit the shared CryptMessage and
 * UnLockConditions in place. Share and try-unlock both call cryptMessageSetup to pack the current
 * state into the message, then pass its string form to the next activity.
 */
package com.alnofen.create.lock;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.data.cache.MemCache;
import com.alnofen.db.DataConstants;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.Lock;
import com.alnofen.model.message.Resource;
import com.alnofen.model.message.UnLockConditions;
import com.alnofen.share.ShareActivity;
import com.alnofen.unlock.UnlockActivity;
import com.alnofen.unlock.UnlockCreditDialog;
import com.alnofen.unlock.UnlockNumberLimitDialog;
import com.alnofen.unlock.UnlockTimeLimitDialog;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.Utility;

public class LockActivity extends AlnofenFragmentActivity {
	/**
	 * Slots into mHolder and mLockDialogs, so each holder icon and its dialog share an index.
	 */
	public static int LOCK_BLUR_GLOBAL = 0;
	public static int LOCK_BLUR_LOCAL = 1;
	
	private ImageView mBack;
	private ImageView mShare;
	
	private ImageView mUnlockTimeLimit;
	private ImageView mUnlockNumberLimit;
	private ImageView mCredits;
	private ImageView mUnlock;
	
	private ImageView[] mHolder;
	private DialogFragment[] mLockDialogs;
	private BlurLockController mBlurLockController;
	private LockImageView mLockImageView;
	private Lock mGlobalBlurLock;
	private Lock mLocalBlurLock;
	private Bitmap mOriginal;
	private UnlockTimeLimitDialog mUnlockTimeLimitDialog;
	private UnlockNumberLimitDialog mUnlockNumberLimitDialog;
	private UnlockCreditDialog mPayCreditDialog;
	
	private TextView mTitle;
	
	/**
	 * A single instance handed to both limit dialogs, which modify it in place; cryptMessageSetup
	 * then attaches it to the message.
	 */
	private UnLockConditions mUnLockConditions = new UnLockConditions();
	
	private CryptMessage mCryptMessage = null;
	
	/**
	 * Chooses the thumbnail source: a 128x128 capture of the lock view when true, or a 16x16 scale
	 * of the original bitmap when false.
	 */
	private boolean mUseLockCover = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		
		mTitle = (TextView) findViewById(R.id.titleText);
		
		mOriginal = getDataManager().getDataCache().getMemCache().getBitmap(MemCache.EDITED_BITMAP);

		// Both locks start with max volume 2000, the lowest value the local dialog's volume bar
		// can represent (progress 0).
		mGlobalBlurLock = new Lock();
        mLocalBlurLock = new Lock();
		
		mGlobalBlurLock.setType("global.blur.touch");
		mGlobalBlurLock.setBlurLevel(20);
		mGlobalBlurLock.setMaxVolume(2000);
		
		mLocalBlurLock.setType("local.blur.touch");
		mLocalBlurLock.setBlurLevel(20);
		mLocalBlurLock.setMaxVolume(2000);
		
		// The controller starts on the global lock, which matches the global holder being
		// preselected below.
		mBlurLockController = new BlurLockController(mOriginal, mGlobalBlurLock);
		// mLockImageView is assigned only after this listener is registered, so the callbacks must
		// not fire during construction.
		mBlurLockController.setOnLockDataChangedListener(new BlurLockController.OnLockDataChangedListener() {
			@Override
			public void onBlurLevelChanged() {
				mLockImageView.invalidate();
			}
			@Override
			public void onTypeChanged() {
				mLockImageView.invalidate();
			}
			@Override
			public void onCleanBlur() {
				mLockImageView.invalidate();
			}
		});
		
		mLockImageView = (LockImageView) findViewById(R.id.lock_imgView);
		mLockImageView.setLockController(mBlurLockController);
		mLockImageView.setImageBitmap(mOriginal);
		mLockImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the random lock positions are chosen only once,
				// after the first layout pass.
				mLockImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				mGlobalBlurLock.setLocationX((int) Utility.getRandom(0, DataConstants.PICTURE_SIZE));
                mGlobalBlurLock.setLocationY((int) Utility.getRandom(0, DataConstants.PICTURE_SIZE));
                mLocalBlurLock.setLocationX((int) Utility.getRandom(0, DataConstants.PICTURE_SIZE));
                mLocalBlurLock.setLocationY((int) Utility.getRandom(0, DataConstants.PICTURE_SIZE));
			}
		});
		
		mHolder = new ImageView[2];
		mHolder[LOCK_BLUR_GLOBAL] = (ImageView) findViewById(R.id.blur);
		mHolder[LOCK_BLUR_LOCAL] = (ImageView) findViewById(R.id.advanced_blur);

		mLockDialogs = new DialogFragment[2];
		// Each dialog is created once, reused for every show, and given the same controller as the
		// image view.
		mLockDialogs[LOCK_BLUR_GLOBAL] = new GlobalBlurLockDialog();
		((GlobalBlurLockDialog) mLockDialogs[LOCK_BLUR_GLOBAL]).setLockController(mBlurLockController);
		mLockDialogs[LOCK_BLUR_LOCAL] = new LocalBlurLockDialog();
		((LocalBlurLockDialog) mLockDialogs[LOCK_BLUR_LOCAL]).setLockController(mBlurLockController);

		for (int i = 0; i < mHolder.length; i ++) {
			mHolder[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks only the tapped holder as selected.
					for (int i = 0; i < mHolder.length; i ++) {
				        if (mHolder[i] == v) {
				        	mHolder[i].setSelected(true);
				        } else {
				        	mHolder[i].setSelected(false);
				        }
				    }

					if (v == mHolder[LOCK_BLUR_GLOBAL]) {
						// The controller is switched before the dialog is shown, so the dialog's
						// onStart reads the chosen lock. The isAdded check keeps rapid taps from
						// showing the same fragment twice.
						mBlurLockController.setLock(mGlobalBlurLock);
						if (mLockDialogs[LOCK_BLUR_GLOBAL].isAdded() == false) {
						    mLockDialogs[LOCK_BLUR_GLOBAL].show(LockActivity.this.getSupportFragmentManager(), "LOCK_BLUR_GLOBAL");
						}
					} else if (v == mHolder[LOCK_BLUR_LOCAL]) {
						mBlurLockController.setLock(mLocalBlurLock);
						if (mLockDialogs[LOCK_BLUR_LOCAL].isAdded() == false) {
	                        mLockDialogs[LOCK_BLUR_LOCAL].show(LockActivity.this.getSupportFragmentManager(), "LOCK_BLUR_LOCAL");
	                    }
					}
				}
			});
		}
		
		mHolder[LOCK_BLUR_GLOBAL].setSelected(true);
		
		mBack = (ImageView) findViewById(R.id.back_btn);
		mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
		
		mShare = (ImageView) findViewById(R.id.share_btn);
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs when tapped, by which time mCryptMessage has been created further below.
				// The message then travels to ShareActivity as its toString form.
				cryptMessageSetup();
				
				Intent share = new Intent(LockActivity.this, ShareActivity.class);
                share.putExtra(CryptMessage.class.getSimpleName(), mCryptMessage.toString());
                startActivity(share);
			}
		});
		
		mCryptMessage = new CryptMessage();
		mCryptMessage.setAuthorId(getAccount().getUserId());
		mCryptMessage.setDateCreated(System.currentTimeMillis());
		mCryptMessage.setRequiredCredits(-1);
		
		// Default conditions, which the time-limit and number-limit dialogs can change before
		// share or try-unlock reads them.
		mUnLockConditions.setType("basic");
		mUnLockConditions.setUnlockTimeLimit(10);
		mUnLockConditions.setUnlockNumberLimit(3);
		
		// The credit dialog receives the message itself and can set its required credits directly.
		mPayCreditDialog = new UnlockCreditDialog();
		mPayCreditDialog.setSecretMessage(mCryptMessage);
		mCredits = (ImageView) findViewById(R.id.credit_btn);
		mCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mPayCreditDialog.isAdded() == false) {
            		mPayCreditDialog.show(getSupportFragmentManager(), mPayCreditDialog.getClass().getSimpleName());
            	}
            }
        });
		
		mUnlockTimeLimitDialog = new UnlockTimeLimitDialog();
		mUnlockTimeLimitDialog.setUnLockConditions(mUnLockConditions);
		mUnlockTimeLimit = (ImageView) findViewById(R.id.time_limit_btn);
		mUnlockTimeLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mUnlockTimeLimitDialog.isAdded() == false) {
            		mUnlockTimeLimitDialog.show(getSupportFragmentManager(), mUnlockTimeLimitDialog.getClass().getSimpleName());
            	}
            }
        });
		
		mUnlockNumberLimitDialog = new UnlockNumberLimitDialog();
		mUnlockNumberLimitDialog.setUnLockConditions(mUnLockConditions);
		mUnlockNumberLimit = (ImageView) findViewById(R.id.number_limit_btn);
		mUnlockNumberLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mUnlockNumberLimitDialog.isAdded() == false) {
            		mUnlockNumberLimitDialog.show(getSupportFragmentManager(), mUnlockNumberLimitDialog.getClass().getSimpleName());
            	}
            }
        });
		
		mUnlock = (ImageView) findViewById(R.id.try_unlock_btn);
		mUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirmation dialog is built on every tap. Its OK button packs the
                // message, opens UnlockActivity and then dismisses the dialog.
                final Dialog dialog = new Dialog(LockActivity.this, android.R.style.Theme_NoTitleBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_try_unlock);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.CENTER);
                
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cryptMessageSetup();
						
						Intent unlock = new Intent(LockActivity.this, UnlockActivity.class);
						unlock.putExtra(CryptMessage.class.getSimpleName(), mCryptMessage.toString());
						startActivity(unlock);
						dialog.dismiss();
					}
				});
                
                dialog.show();
            }
        });
	}

	private void cryptMessageSetup() {
		// Uses whichever lock the controller currently holds, meaning the lock of the last holder
		// tapped.
		mCryptMessage.setLock(mBlurLockController.getLock());
		mCryptMessage.setUnLockConditions(mUnLockConditions);
		mCryptMessage.getResourceRepo().getResources().clear(); // this click's pair replaces the last one's
		
		String authorId = getAccount().getUserId();
		String prefix = "pic";
		String postfix = "original";
		// One random basename is shared by both resources, so a call yields names like
		// authorId/pic-<basename>-original and authorId/pic-<basename>-thumbnail. These names are
		// the memory-cache keys for the two bitmaps.
		String basename = Utility.getRandomString(20);
		String name = authorId + "/" + prefix + "-" + basename + "-" + postfix;
		getDataManager().getDataCache().getMemCache().addBitmap(name, mOriginal);
		mCryptMessage.getResourceRepo().addResource(new Resource("background." + postfix, "pic", "simple", "permanent", name));
		
		Bitmap thumbnail = null;
		if (mUseLockCover) {
			// The current pin flag is saved and restored around the capture, so taking the
			// thumbnail leaves the editing state unchanged. The drawing cache is enabled only for
			// the duration of the capture.
			boolean isPlacePin = mBlurLockController.isPlacePin();
			mBlurLockController.setIsPlacePin(false);
			mLockImageView.setDrawingCacheEnabled(true);
			thumbnail = Bitmap.createScaledBitmap(mLockImageView.getDrawingCache(), 128, 128, true);
			mLockImageView.setDrawingCacheEnabled(false);
			mBlurLockController.setIsPlacePin(isPlacePin);
		} else {
			thumbnail = Bitmap.createScaledBitmap(mOriginal, 16, 16, true);
		}
		// The thumbnail is also stored under the fixed THUMBNAIL_BITMAP key, which each call
		// overwrites. A null thumbnail is only logged and is still cached and added.
		getDataManager().getDataCache().getMemCache().addBitmap(MemCache.THUMBNAIL_BITMAP, thumbnail);
		if (thumbnail == null) {
			Log.e("cryptMessageSetup", "thumbnail is null");
		}
		prefix = "pic";
		postfix = "thumbnail";
		name = authorId + "/" + prefix + "-" + basename + "-" + postfix;
		getDataManager().getDataCache().getMemCache().addBitmap(name, thumbnail);
		// Unlike the original-image resource, this one passes null in place of "simple".
		mCryptMessage.getResourceRepo().addResource(new Resource("background." + postfix, "pic", null, "permanent", name));
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Clears the image so the view no longer holds the edited bitmap after the activity is
        // destroyed.
        if (mLockImageView != null) {
        	mLockImageView.setImageBitmap(null);
        }
    }
}
