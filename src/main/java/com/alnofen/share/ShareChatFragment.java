/*
 * Lets the user pick recipients from their followings and share a CryptMessage with them. onCreate
 * rebuilds the message from the hosting activity's intent and builds the list adapter and the
 * paging scroll listener. onViewCreated wires the list and swipe-to-refresh and loads the first
 * page once. getFollowings fetches a page of following IDs, looks up their basic infos and
 * replaces or extends the adapter's list. share() chains four server steps in order: get upload
 * URLs, upload re-encoded cached bitmaps, store the download URLs and caption in the message, then
 * send it to the selected users.
 */
package com.alnofen.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;
import com.alnofen.data.cache.MemCache;
import com.alnofen.main.MainActivity;
import com.alnofen.model.message.BasicMessage;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.Resource;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.Result;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.AlnofenFragment;
import com.alnofen.utility.EndlessRecyclerOnScrollListener;
import com.alnofen.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareChatFragment extends AlnofenFragment {
	public static String FOR_RESHARE = "for_reshare";
	
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
	private SwipeRefreshLayout mSwipeRefreshLayout; 
	/**
	 * onViewCreated runs again each time the view is recreated, so this flag keeps the initial
	 * refresh to the first time for this fragment instance.
	 */
	private boolean mHasRefreshedFollowings = false;
	private SelectedPeopleAdapter mSelectedPeopleAdapter;
	
	/**
	 * share() changes this message's store types, download URLs and caption before serializing it,
	 * so it must be the object that gets sent.
	 */
	private CryptMessage mCryptMessage;
	
	
	
	/** Called when the fragment is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getActivity().getIntent();
		
        // The hosting activity must put the message JSON under the CryptMessage simple-name key,
        // and it must parse to a CryptMessage or this cast throws.
        mCryptMessage = (CryptMessage) BasicMessage.parseFrom(
        				intent.getStringExtra(CryptMessage.class.getSimpleName()));

        // The adapter gets the thumbnail stored in the memory cache under THUMBNAIL_BITMAP, so
        // that entry has to be cached before this fragment is created.
        mSelectedPeopleAdapter 
        = new SelectedPeopleAdapter(getDataManager().getDataCache().getMemCache()
        		.getBitmap(MemCache.THUMBNAIL_BITMAP));
        
        mLayoutManager = new LinearLayoutManager(getActivity());
        
        // When the list scrolls near its end, the next page is appended (refresh false) instead of
        // replacing the list.
        mEndlessRecyclerOnScrollListener
        = new EndlessRecyclerOnScrollListener((LinearLayoutManager)mLayoutManager) {

			@Override
			public void onLoadMore() {
				getFollowings(false);
			}
        	
        };
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	
    	// mMainView is kept while the fragment lives, so later calls return the same inflated tree
    	// and the views found here stay valid.
    	if(mMainView == null) {
			/* Load the main layout */
	        mMainView = inflater.inflate(R.layout.fragment_recycleview, container, false);
	
	        /* Setup the UI. */
	        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler);
	        mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        }
    	
    	return mMainView;
    }
    
    

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
        // This wiring repeats on every onViewCreated, because the reused view may be attached
        // again.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mSelectedPeopleAdapter);
        mRecyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);
        
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
            public void onRefresh() {
				getFollowings(true);
			}

        });
        
		mSelectedPeopleAdapter.setShareType(0);
        mSelectedPeopleAdapter.notifyDataSetChanged();

		/* Load the followings only once. */
        if(!mHasRefreshedFollowings) {
        	mHasRefreshedFollowings = true;
        	getFollowings(true);
        }
	}
	
	
	public String getCaption() {
		return mSelectedPeopleAdapter.getCaption();
	}
	
	
	public void setCaption(String caption) {
		mSelectedPeopleAdapter.setCaption(caption);
	}
	
	
	public int getAccessType() {
		return mSelectedPeopleAdapter.getAccessType();
	}
	
	
	/**
	 * Loads pages of 20 in two steps: following IDs, then their basic infos. A refresh resets the
	 * endless listener and starts at 0. Loading more starts after the followings the adapter
	 * already holds, so with 40 loaded the next request uses startIndex 40.
	 */
	private void getFollowings(final boolean refresh) {
		int itemsPerPage = 20;
		
		int startIndex;
		if(refresh) {
			/* Reset the endless listener state */
			mEndlessRecyclerOnScrollListener.reset();
			startIndex = 0;
		} else {
			startIndex = mSelectedPeopleAdapter.numFollowings();
		}
		
		getDataManager().getUserRelations(getAccountUserId(),
				"following", startIndex, itemsPerPage,
				new BaseListener<List<String>>() {

			@Override
			public void onPreExecute() {
				// The spinner change is posted to the layout's message queue, so it runs on the UI
				// thread after pending layout work.
				mSwipeRefreshLayout.post(
						new Runnable() {
					        @Override
					        public void run() {
					        	mSwipeRefreshLayout.setRefreshing(true);
					        }
						});
			}

			@Override
			public void onSuccess(List<String> followingIds) {
				// Duplicate IDs collapse in the set, and the list built from the lookup result
				// follows set order, not the order the server returned.
				Set<String> targetUsersIds = new HashSet<String>(followingIds);
				
				// An empty page, such as one past the last following, skips the lookup and only
				// stops the spinner.
				if(!targetUsersIds.isEmpty()) {
					getDataManager().getUserBasicInfos(targetUsersIds,
							new BaseListener<Set<UserBasicInfo>>() {
						
						@Override
						public void onSuccess(Set<UserBasicInfo> usersLookUp) {							
							List<UserBasicInfo> followings
							= new ArrayList<UserBasicInfo>(usersLookUp);
							
							/* Replace or extend the followings list */
							if(refresh) {
								// A refresh discards the old list; loading more appends to it.
								mSelectedPeopleAdapter.setFollowings(followings);
							} else {
								mSelectedPeopleAdapter.addFollowings(followings);
							}
							
							mSelectedPeopleAdapter.notifyDataSetChanged();
						}
						
						// Stops the spinner once the lookup finishes, whether or not it produced a
						// result.
						@Override
						public void onFinally() {
					    	// Let's end refreshing.
					    	mSwipeRefreshLayout.post(new Runnable() {
					    		@Override
					    		public void run() {
					    			mSwipeRefreshLayout.setRefreshing(false);
					    		}
					    	});
						}
					});
				} else {
			    	// Nothing to look up, end refreshing immediately.
			    	mSwipeRefreshLayout.post(new Runnable() {
			    		@Override
			    		public void run() {
			    			mSwipeRefreshLayout.setRefreshing(false);
			    		}
			    	});
				}
			}

			// On failure of the first step the adapter is left unchanged and the user sees no
			// message; only the spinner stops.
			@Override
			public void onException(Exception e) {
		    	// Let's end refreshing immediately.
		    	mSwipeRefreshLayout.post(new Runnable() {
		    		@Override
		    		public void run() {
		    			mSwipeRefreshLayout.setRefreshing(false);
		    		}
		    	});
			}
		});
	}
	
	
	/**
	 * Edits the set returned by getSelectedUserIds and returns it. With ACCESS_TYPE_EXCLUDE the
	 * sender is removed; otherwise the sender is added, so an include list {a, b} becomes {a, b,
	 * self}.
	 */
	private Set<String> getFinalSelectedUserIds() {
		int accessType = getAccessType();
		
		String accountUserId = getAccount().getUserId();
		
		if(accessType == ProtocolConstants.ACCESS_TYPE_EXCLUDE) {
			mSelectedPeopleAdapter.getSelectedUserIds().remove(accountUserId);
		} else {
			mSelectedPeopleAdapter.getSelectedUserIds().add(accountUserId);
		}
		
		return mSelectedPeopleAdapter.getSelectedUserIds();
	}
	
	
	public void share() {
		// All resources are marked expirable first, so the store types gathered below and sent
		// with the URL request already carry that value.
		mCryptMessage.getResourceRepo().updateAllResourceStoreTypes("expirable");
		
		Set<String> selectedUserIds = mSelectedPeopleAdapter.getSelectedUserIds();
		
		// The empty check runs before the sender is added or removed, so selecting no one shows
		// the hint even when the sender would be added later.
		if(!selectedUserIds.isEmpty()) {
			/* Get object keys, store type and encryption type. */
	        List<Resource> resources 
	        = new ArrayList<Resource>(mCryptMessage.getResourceRepo().getResources());
	        
	        // These three lists are parallel: index i in each refers to resource i, and objectKeys
	        // is later matched by position with the returned download URLs.
	        final List<String> objectKeys = new ArrayList<String>();
	        final List<String> storeTypes = new ArrayList<String>();
	        final List<String> encryptionTypes = new ArrayList<String>();
	        for(Resource resource : resources) {
	        	objectKeys.add(resource.getObjectKey());
	        	storeTypes.add(resource.getStoreType());
	        	encryptionTypes.add(resource.getEncryptionType());
	        }

			/* Get the upload file urls first. */
	        getDataManager().getUploadFileURLs(objectKeys, storeTypes, 
	        		new BaseListener<GetUploadFileURLsResponse>() {
	        	
			    /* The progress hud. */
	        	ProgressDialog progress;
	        	
				@Override
				public void onPreExecute() {
					// Every terminal path below dismisses this dialog: send finally, upload
					// failure, non-success result and request failure.
					progress = ProgressDialog.show(
							getActivity(), "", "Sharing ...", true);
				}

				@Override
				public void onSuccess(GetUploadFileURLsResponse getUploadFileURLsResponse) {
					
					// A reply that arrives but reports failure shows the server's error text for
					// its code, and nothing is uploaded.
					if(getUploadFileURLsResponse.getResult().getResultState() == Result.SUCCESS) {
						List<String> uploadURLs 
						= getUploadFileURLsResponse.getUploadURLs();
						
						final List<String> downloadURLs 
						= getUploadFileURLsResponse.getDownloadURLs();
						
						List<byte[]> fileBytesList = new ArrayList<byte[]>();
						
						// Each resource's bitmap is read from the memory cache by object key and
						// encoded as JPEG at quality 100 using that resource's encryption type, so
						// every shared image must still be cached here.
						for(int i=0; i<objectKeys.size(); i++) {
							String objectKey = objectKeys.get(i);
							String encryptionType = encryptionTypes.get(i);
							
							/* Get the file list. */
							Bitmap bmp = getDataManager().getDataCache().getMemCache().getBitmap(
									objectKey);
							
							byte[] fileBytes 
							= ImageProcessing.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100,
									encryptionType);
							
							fileBytesList.add(fileBytes);
						}
						
						/* Upload them. */
						getDataManager().uploadFiles(uploadURLs, fileBytesList, 
								new BaseListener<Void>() {
							
							@Override
							public void onSuccess(Void result) {
								/* Update the downloadURLs. */
				        		mCryptMessage.getResourceRepo().updateResourceDownloadURLs(
				        				objectKeys, downloadURLs);
				        		
				        		/* Set the caption */
				        		mCryptMessage.setCaption(getCaption());
				        		
								/* Send the cryptMessage to server. */
								String cryptMessageJson = mCryptMessage.toString();

								// The final recipients are computed only after the upload
								// succeeds, which is when the sender is added or removed from the
								// selection.
								Set<String> selectedUserIds = getFinalSelectedUserIds();
								
								String allSelectedUserIds = "";
								for(String selectedUserId : selectedUserIds) {
									allSelectedUserIds += selectedUserId;
									allSelectedUserIds += ",";
								}
				        		
				        		getDataManager().sendChat(cryptMessageJson,
				        				selectedUserIds, new BaseListener<Void>() {

									@Override
									public void onSuccess(Void voidResult) { 
										// Once sent, MainActivity starts on a cleared task, which
										// closes this sharing screen and whatever was below it.
										Intent intent = new Intent(getActivity()
												.getApplicationContext(), MainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP
				                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										Utility.showToastText(getActivity(), "Send Done!");
									}

									@Override
									public void onFinally() {
										progress.dismiss();
									}
								});
							}

							@Override
							public void onException(Exception e) {
								// If the upload fails the message is not sent and the download
								// URLs are not stored in it.
								progress.dismiss();
								Utility.showToastText(getActivity(), R.string.error_network);
							}
						});
					} else {
						progress.dismiss();
						Utility.showToastText(getActivity(), 
								Result.ErrorCode.getErrorInfo(
										getUploadFileURLsResponse.getResult().getErrorCode()));
					}
					
				}

				@Override
				public void onException(Exception e) {
					progress.dismiss();
					Utility.showToastText(getActivity(), R.string.error_network);
				}
			});
			
		} else {
			Utility.showToastText(getActivity(), "Please select friends to send to.");
		}
	}
	
	
	@Override
    public void onResume() {
		super.onResume();
    }
    
    @Override
    public void onPause() {
		super.onPause();
    }

	/**
	 * The adapter is unregistered on every stop, before the superclass stop runs.
	 */
	@Override 
	public void onStop() { 
		/* Unregister the adapter. */
		mSelectedPeopleAdapter.unregister();
		
		super.onStop(); 
	}
}
