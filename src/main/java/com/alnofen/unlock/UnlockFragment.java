/*
 * Shows an encrypted picture message and runs its unlock interaction under the message's unlock
 * conditions. onCreate parses the message from the activity intent and fixes a start time. Each
 * onStart checks the message and condition types, fetches the viewer's own "play" and "pay
 * credits" actions unless the viewer is the author, and then calls resourceSetupAndStartUnlock.
 * That method applies the number and time limits, loads the image from the memory cache or by
 * download, and calls startUnlock, which shows the plain image to paying viewers or builds a blur
 * controller, starts the countdown and records one play. onPause stops the countdown and
 * controller, and onDestroy releases the controller.
 */
package com.alnofen.unlock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.model.message.BasicMessage;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.item.action.details.Play;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.ActionUtility;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragment;
import com.alnofen.utility.Utility;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnlockFragment  extends AlnofenFragment {
	/**
	 * Bundle key for the start time, read from resources; initResources must run before this
	 * fragment saves or restores state, or the key is still null.
	 */
	public static String START_TIME;
	
    private TextView mInfo;

	private TextView mNumberLimitTV;
	private long mTimeLimit = 0;
	private long mNumberLimit = 0;

	private TextView mTimeLimitTV;
	private long mStartTime = 0;
	/**
	 * Seconds left on the countdown, rewritten by each timer tick.
	 */
	private long mRemainderTime = 9999999999L;
	
	private Runnable mUpdateTimeTask = null;
	private Handler mHandler = null;
	
	private UnlockImageView mUnlockImageView;
	private BasicUnlockController mUnLockController;	
	private Bitmap mBitmap;
	
	private CryptMessage mCryptMessage;
	private String mTargetId;
	private String mTargetType;
	
	/**
	 * Set when the viewer has a "pay credits" action on the target; such a viewer sees the plain
	 * image with no lock, no limits and no play count.
	 */
	private boolean mSkipUnlock = false;
	/**
	 * Plays the viewer already recorded on this target; stays 0 for the author, since no fetch is
	 * made for them.
	 */
	private long mNumUnlocks = 0;
	private boolean mPlayCounted = false; // one play a viewing: onStart runs again on each return from the background
	
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the original start time so the countdown resumes where it was after the fragment
		// is recreated, instead of starting over.
		outState.putLong(START_TIME, mStartTime);		
	}
	
	public static void initResources (Context context) {
		 START_TIME = context.getResources().getString(R.string.START_TIME);
	}
	
	private boolean isUserTheAuthor() {
		// Needs mCryptMessage and a signed-in account, so it is called only after onCreate has
		// parsed the message.
		return mCryptMessage.getAuthorId().equals(getAccount().getUserId());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getActivity().getIntent(); 
		String message = intent.getStringExtra(CryptMessage.class.getSimpleName());		
		mCryptMessage = (CryptMessage)BasicMessage.parseFrom(message);

		mTargetType = intent.getStringExtra("TargetType");
		mTargetId = intent.getStringExtra("TargetId");
		
		// A restored start time keeps the elapsed time counting across recreation; a fresh one
		// starts the clock now.
		if (savedInstanceState != null) {
			mStartTime = savedInstanceState.getLong(START_TIME);
		}else {
			mStartTime = System.currentTimeMillis();
		}
		
        mUpdateTimeTask = new Runnable() {
     	   
     	   @Override
     	   public void run() {    
           	   
     		   // Elapsed milliseconds are cut to whole seconds before subtracting, e.g. a 30 s
     		   // limit started 12500 ms ago gives 30 - 12 = 18.
     		   mRemainderTime = mTimeLimit - (System.currentTimeMillis() - mStartTime) / 1000;
     		   
               if (mRemainderTime > 0) {
               	mTimeLimitTV.setText("" + mRemainderTime);
               } else {
               	mTimeLimitTV.setText("0");
               }

               // At zero the task stops reposting itself, blanks the image and stops the
               // controller so no more unlocking can happen; otherwise it ticks again in 200 ms.
               if (mRemainderTime <= 0) {           	   
                   mHandler.removeCallbacks(mUpdateTimeTask);
                   if (mUnLockController != null) {                  
                	   mUnlockImageView.setImageBitmap(null);
                	   mInfo.setText(R.string.time_over);
                	   mInfo.setVisibility(View.VISIBLE);
                	   mUnLockController.stop();
                   }
               } else {
            	   mHandler.postDelayed(this, 200);
               }
     	   }
        };
        mHandler = new Handler();	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    // Inflates once and returns the cached view on later calls, so the widget fields stay
	    // bound to the same views.
	    if (mMainView == null) {
		    mMainView = inflater.inflate(R.layout.fragment_unlock, container, false);

		    mInfo = (TextView) mMainView.findViewById(R.id.info_tv);
		    mInfo.setVisibility(View.INVISIBLE);
		    
		    mUnlockImageView = (UnlockImageView) mMainView.findViewById(R.id.unlock_imgView);
		    
		    mNumberLimitTV = (TextView) mMainView.findViewById(R.id.number_limit_tv);
		    mTimeLimitTV = (TextView) mMainView.findViewById(R.id.time_limit_tv);
		    
		    mNumberLimitTV.setVisibility(View.INVISIBLE);
		    mTimeLimitTV.setVisibility(View.INVISIBLE);
	    }
	    return mMainView;
	}
	
    @Override
    public void onStart() {
    	super.onStart();
    	
		// Runs on every start, including each return from the background, so the whole
		// check-and-setup path repeats; only the play ping is guarded against repeating.
		if ( mCryptMessage != null) {		
			if (mCryptMessage.getType().equals("native.crypt.pic")) {
					    
		    	// Only the "basic" condition type is understood; any other type shows a warning
		    	// and nothing is unlocked.
		    	if ( ! mCryptMessage.getUnLockConditions().getType().equals("basic") ) {
			    	mInfo.setText(R.string.unknown_unlock_conditions_warning);
			    	mInfo.setVisibility(View.VISIBLE);
			    	
			    	mNumberLimitTV.setVisibility(View.INVISIBLE);
				    mTimeLimitTV.setVisibility(View.INVISIBLE);
		    	} else {   			    		  
			    	if ( ! isUserTheAuthor() ) {
						// Only the viewer's own "play" and "pay credits" actions on this target
						// matter: plays count toward the number limit, and paying credits lifts
						// the lock.
						final Set<String> keyTypes = new HashSet<String>();
						{
							keyTypes.add("play");
							keyTypes.add("pay credits");
						}						
						Utility.getDataManager(getActivity()).getPersonalActionsByTarget(
						    	true,
						    	mTargetType,
						    	mTargetId,
						    	keyTypes, 
						    	new BaseListener<List<Action>>() {
									// Setup waits for this result, so for non-authors nothing is
									// shown until the action list arrives.
									public void onSuccess(List<Action> data) {
										mNumUnlocks = ActionUtility.numPlays(data);
										mSkipUnlock = ActionUtility.hasPaidCredits(data);
										resourceSetupAndStartUnlock();
									}
						});					
					}else {
				    	resourceSetupAndStartUnlock();
					}
			    	
		    	}
			}else {
				mInfo.setText(R.string.unknown_data_warning);
				mInfo.setVisibility(View.VISIBLE);
				mNumberLimitTV.setVisibility(View.INVISIBLE);
			    mTimeLimitTV.setVisibility(View.INVISIBLE);				
			}
		}
    }
    
    private void resourceSetupAndStartUnlock() {
		/*
		 *  check unlock number limit condition
		 */
		mNumberLimit = mCryptMessage.getUnLockConditions().getUnlockNumberLimit();

		// Plays left, e.g. a limit of 3 with 1 recorded play leaves 2. A limit of -1 gives a value
		// of at most zero, which the branch below lets through because that limit is not positive.
		int numberRemains =(int) (mNumberLimit - mNumUnlocks);       		
		if (numberRemains > 0) {
			mNumberLimitTV.setText(String.valueOf(numberRemains));
			mNumberLimitTV.setVisibility(View.VISIBLE);
        } else {
        	// Blocks only a non-author who has not paid and whose positive limit is used up; it
        	// returns before the image is loaded or a play is recorded.
        	if ( 	( ( mNumberLimit > 0 ) && ! isUserTheAuthor() )
        		&&	( ! mSkipUnlock ) ) {
        		
        		mNumberLimitTV.setText(String.valueOf(numberRemains));
        		mNumberLimitTV.setVisibility(View.VISIBLE);
        		mInfo.setText(R.string.number_over);
        		mInfo.setVisibility(View.VISIBLE);
        		mTimeLimitTV.setVisibility(View.INVISIBLE);

        		return;
        	}else {
        		mNumberLimitTV.setVisibility(View.INVISIBLE);
        	}
        }
		
		/*
		 *  check unlock time limit condition
		 */
        mTimeLimit = mCryptMessage.getUnLockConditions().getUnlockTimeLimit();	        
        // A negative limit means no countdown; a limit of 0 is shown but never counts down, since
        // startUnlock posts the timer only for a positive limit.
        if ( mTimeLimit < 0) {
	    	mTimeLimitTV.setVisibility(View.INVISIBLE);
        }else {
	    	mTimeLimitTV.setText(String.valueOf(mTimeLimit));
	    	mTimeLimitTV.setVisibility(View.VISIBLE);
        }

        /*
         * setup UnlockImageView
         */
        String original_name = "background.original";
		// The object key looks up an already decoded bitmap in the memory cache, which skips the
		// download.
		String objectKey = mCryptMessage.getResourceRepo().getResourceByName(original_name).getObjectKey();
		mBitmap = getDataManager().getDataCache().getMemCache().getBitmap(objectKey);
		if (mBitmap == null) {
			final String downloadURL = mCryptMessage.getResourceRepo().getResourceByName(original_name).getDownloadURL();
			final String encryptionType = mCryptMessage.getResourceRepo().getResourceByName(original_name).getEncryptionType();
			
			// The downloaded bytes are decoded with the resource's encryption type; a null result
			// and a failed download both show the data corruption message.
			getDataManager().getFile(downloadURL, new BaseListener<byte[]>() {
							 
				 ProgressDialog progress;
			 
				 @Override
				 public void onPreExecute() {
					 progress = ProgressDialog.show(getActivity(), "", "Preparing, please wait ...", true);   		
			 	}
			 
				 @Override
					 public void onSuccess(byte[] dataStream) {
					 mBitmap = ImageProcessing.bytes2Bitmap(dataStream, encryptionType);
					 if (mBitmap != null) {
						 startUnlock();
					 }else {
				    	mInfo.setText(R.string.data_corruption);
				    	mInfo.setVisibility(View.VISIBLE);					 
					 }
				 }
			 
				 @Override
				 public void onException(Exception e) {
			    	mInfo.setText(R.string.data_corruption);
			    	mInfo.setVisibility(View.VISIBLE);
				}	   					

				 @Override
			 	 public void onFinally() {
					 // Dismisses the progress dialog opened in onPreExecute, whether the download
					 // succeeded or failed.
					 progress.dismiss();
			 	}
			});
		}else{
			startUnlock();
		}      	        
    }
    
	private void startUnlock() {
		// Paying viewers get the plain bitmap with no controller, no countdown and no play ping.
		if (mSkipUnlock) {			
			mInfo.setVisibility(View.INVISIBLE);
		    mNumberLimitTV.setVisibility(View.INVISIBLE);
		    mTimeLimitTV.setVisibility(View.INVISIBLE);
		    
		    mUnlockImageView.setImageBitmap(mBitmap);			
		}else {			
			String type = mCryptMessage.getLock().getType();
			 // Each of the four listed lock types gets a BlurUnlockController; any other type
			 // creates no controller here.
			 switch (type) { 
				//Local
				case "local.blur.touch": 
				case "local.blur.voice":
				//Global
				case "global.blur.touch":
				case "global.blur.voice":
					mUnLockController = new BlurUnlockController(
						mBitmap,
						mCryptMessage.getLock()
					);
					break;
			}		    				
			 
			if (mUnLockController == null) {
				mInfo.setText(R.string.unknown_lock_warning);
				mInfo.setVisibility(View.VISIBLE);
			}else {
				mUnLockController.setOnUnlockDataChangedListener(new BasicUnlockController.OnUnlockDataChangedListener() {						
		            
		            @Override
		            public void onBlurLevelChanged() {
		                // The redraw is posted to the UI thread, where view calls have to run,
		                // whichever thread reports the blur change.
		                getActivity().runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                        mUnlockImageView.invalidate();
		                    }
		                });
		            }
		        });	        	
	        	// Starting the controller, attaching it to the view and then setting the bitmap
	        	// routes the view's touches and draws through the controller.
	        	mUnLockController.start();
	        	
				mUnlockImageView.setUnlockController(mUnLockController);
				
				mUnlockImageView.setImageBitmap(mBitmap);
	        	
	        	// The countdown runs only for a positive time limit.
	        	if ((mTimeLimit > 0) && (mHandler != null) ) {
				   mHandler.post(mUpdateTimeTask);
	        	}

				pingPlay();
			}
		}
	}

	private void pingPlay() {
		// Counts a play only for a non-author under a positive number limit, and only once per
		// fragment instance.
		if( ( ! isUserTheAuthor() ) && ( mNumberLimit > 0 ) && ! mPlayCounted ) {
			mPlayCounted = true;
			String data = new Play().toString();
			int accessType = ProtocolConstants.ACCESS_TYPE_EXCLUDE;
			Set<String> accessUserIds = null;

			Utility.getDataManager(getActivity()).action(
				"play", 
				mCryptMessage.getAuthorId(), 
				mTargetType, mTargetId, data, accessType, accessUserIds,
				
				new BaseListener<String>() {
			 
					@Override
					public void onSuccess(String content) {			
						// After the play is accepted, the cached stats for this target are dropped
						// and a bus event tells listeners to reload them.
						ActionUtility.removeTargetActionStatsMemCache(getActivity(), mTargetType, mTargetId);
						EventBus.getDefault().post(new BusEvent("action stats update"));		
				 	}
		});
		}		
	}
	
    @Override
    public void onResume() {
        super.onResume();
    	
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
	@Override
	public void onPause()
	{
		super.onPause();
		
	    // Stopping the timer and the controller here lets onStart's repeated setup restart them on
	    // return.
	    if (mHandler != null) {
	    	mHandler.removeCallbacks(mUpdateTimeTask);
	    }
	    
	    if (mUnLockController != null) {
	    	mUnLockController.stop();
	    }

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (mUnLockController != null) {
			// Releases the controller only at destroy; onPause merely stops it.
			mUnLockController.destroy();
		}		
	}
	
}
