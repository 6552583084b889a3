/*
 * Lets the user choose which followers may see a post, then publishes the message passed in
 * through the host activity's intent. onCreate parses that message and builds the list adapter and
 * the paging listener. onViewCreated attaches both to the list and starts the first follower load,
 * which fetches twenty follower ids per page and turns them into user infos. share() requests
 * upload URLs for each of the message's resources, encodes each cached bitmap as bytes and uploads
 * them, stores the returned download URLs in the message, and then posts it with the chosen access
 * type and user ids. Each network step starts only from the success callback of the step before
 * it.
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

public class SharePostFragment extends AlnofenFragment {

	public static String FOR_RESHARE = "for_reshare";

	// data
	private CryptMessage mCryptMessage;

	// view
	private SelectedPeopleAdapter mSelectedPeopleAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Makes the first follower load run once per fragment instance, even though onViewCreated runs
	 * again whenever the view is attached again.
	 */
	private boolean mHasRefreshedFollowers = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message comes from the activity's intent, not from fragment arguments, as a string
		// extra keyed by CryptMessage's simple class name. The parsed result is cast, so that
		// extra must hold a CryptMessage.
		Intent intent = getActivity().getIntent();
		String cryptMessageStr = intent.getStringExtra(CryptMessage.class
				.getSimpleName());
		mCryptMessage = (CryptMessage) BasicMessage.parseFrom(cryptMessageStr);

		mSelectedPeopleAdapter = new SelectedPeopleAdapter(getDataManager().getDataCache()
				.getMemCache().getBitmap(MemCache.THUMBNAIL_BITMAP));
		mLayoutManager = new LinearLayoutManager(getActivity());
		// Scrolling near the end of the list calls getFollowers(false), which appends the next
		// page after the followers already loaded.
		mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
				(LinearLayoutManager) mLayoutManager) {
			@Override
			public void onLoadMore() {
				getFollowers(false);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and returned again on later calls, so the list and
		// refresh-layout fields keep pointing at the same widgets.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_recycleview,
					container, false);
			mRecyclerView = (RecyclerView) mMainView
					.findViewById(R.id.recycler);
			mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView
					.findViewById(R.id.swipeRefreshLayout);
		}
		return mMainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mSelectedPeopleAdapter);
		mRecyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getFollowers(true);
					}
				});

		mSelectedPeopleAdapter.setShareType(1);
		mSelectedPeopleAdapter.notifyDataSetChanged();

		// Pull-to-refresh and the paging listener handle later loads; this branch only fills the
		// list the first time.
		if (!mHasRefreshedFollowers) {
			mHasRefreshedFollowers = true;
			getFollowers(true);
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
	 * A refresh resets the paging listener, requests from offset 0 and replaces the list. A page
	 * load starts at the number of followers already held and appends to the list. For example,
	 * after two pages of 20 the next request uses offset 40 and limit 20.
	 */
	private void getFollowers(final boolean refresh) {
		int offset, limit;
		limit = 20;

		if (refresh) {
			mEndlessRecyclerOnScrollListener.reset();
			offset = 0;
		} else {
			offset = mSelectedPeopleAdapter.numFollowers();
		}

		getDataManager().getUserRelations(getAccountUserId(), "follower",
				offset, limit, new BaseListener<List<String>>() {

					@Override
					public void onPreExecute() {
						// View.post runs the spinner change on the UI thread, whichever thread the
						// listener calls back on.
						mSwipeRefreshLayout.post(new Runnable() {
							@Override
							public void run() {
								mSwipeRefreshLayout.setRefreshing(true);
							}
						});
					}

					@Override
					public void onSuccess(List<String> followersId) {
						// Duplicate ids collapse in the set. Because the infos also come back as a
						// set, the list follows that set's iteration order rather than the
						// server's order.
						Set<String> targetUsersIds = new HashSet<String>(
								followersId);
						// An empty page means there are no further followers, so the second
						// request is skipped and only the spinner is stopped.
						if (!targetUsersIds.isEmpty()) {
							getDataManager().getUserBasicInfos(targetUsersIds,
									new BaseListener<Set<UserBasicInfo>>() {

										@Override
										public void onSuccess(
												Set<UserBasicInfo> userInfos) {
											List<UserBasicInfo> users = new ArrayList<UserBasicInfo>(
													userInfos);
											if (refresh) {
												mSelectedPeopleAdapter
														.setFollowers(users);
											} else {
												mSelectedPeopleAdapter
														.addFollowers(users);
											}
											mSelectedPeopleAdapter
													.notifyDataSetChanged();
										}

										@Override
										public void onFinally() {
											mSwipeRefreshLayout.post(new Runnable() {
												@Override
												public void run() {
													mSwipeRefreshLayout.setRefreshing(false);
												}
											});
										}

									});
						} else {
							mSwipeRefreshLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeRefreshLayout.setRefreshing(false);
								}
							});
						}
					}

					@Override
					public void onException(Exception e) {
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
	 * With exclude access the account user is removed from the adapter's selected ids; with any
	 * other type it is added. The adapter's set is then read again and returned.
	 */
	private Set<String> getFinalSelectedUserIds() {
		int accessType = getAccessType();
		String accountUserId = getAccount().getUserId();
		if (accessType == ProtocolConstants.ACCESS_TYPE_EXCLUDE) {
			mSelectedPeopleAdapter.getSelectedUserIds().remove(accountUserId);
		} else {
			mSelectedPeopleAdapter.getSelectedUserIds().add(accountUserId);
		}
		return mSelectedPeopleAdapter.getSelectedUserIds();
	}

	public void share() {
		// Store types are set to "permanent" before the loop below reads them, so the upload URLs
		// are requested for permanent storage.
		mCryptMessage.getResourceRepo().updateAllResourceStoreTypes("permanent");

		final int accessType = getAccessType();
		Set<String> accessUserIds = mSelectedPeopleAdapter.getSelectedUserIds();

		// Only include access with nobody selected is rejected. This happens before any network
		// call, so no dialog has been shown yet.
		if ((accessType == ProtocolConstants.ACCESS_TYPE_INCLUDE)
				&& accessUserIds.isEmpty()) {
			Utility.showToastText(getActivity(),
					"Please allow at least one follower to view it.");
			return;
		}
		
		// Copying the resources fixes a single order. The three lists below, the response's URL
		// lists and the byte list are all matched by that same index.
		List<Resource> resources = new ArrayList<Resource>(mCryptMessage
				.getResourceRepo().getResources());

		final List<String> objectKeys = new ArrayList<String>();
		final List<String> storeTypes = new ArrayList<String>();
		final List<String> encryptionTypes = new ArrayList<String>();
		for (Resource resource : resources) {
			objectKeys.add(resource.getObjectKey());
			storeTypes.add(resource.getStoreType());
			encryptionTypes.add(resource.getEncryptionType());
		}

		getDataManager().getUploadFileURLs(objectKeys, storeTypes,
				new BaseListener<GetUploadFileURLsResponse>() {
					// Kept in the listener so the nested upload and post callbacks can dismiss the
					// same dialog.
					ProgressDialog progress;

					@Override
					public void onPreExecute() {
						progress = ProgressDialog.show(getActivity(), "",
								"Sharing ...", true);
					}

					@Override
					public void onSuccess(GetUploadFileURLsResponse response) {
						// On a failed result code, the dialog is closed and the toast shows the
						// text looked up for the returned error code.
						if (response.getResult().getResultState() == Result.SUCCESS) {
							final List<String> uploadURLs = response
									.getUploadURLs();
							final List<String> downloadURLs = response
									.getDownloadURLs();
							List<byte[]> fileBytesList = new ArrayList<byte[]>();
							// Each resource's bytes come from the bitmap cached under its object
							// key, compressed as JPEG at quality 100 and passed its encryption
							// type. fileBytesList therefore lines up with uploadURLs by index.
							for (int i = 0; i < objectKeys.size(); i++) {
								String objectKey = objectKeys.get(i);
								String encryptionType = encryptionTypes.get(i);
								Bitmap bmp = getDataManager().getDataCache()
										.getMemCache().getBitmap(objectKey);
								byte[] fileBytes = ImageProcessing
										.bitmap2Bytes(bmp,
												Bitmap.CompressFormat.JPEG, 100,
												encryptionType);
								fileBytesList.add(fileBytes);
							}
							getDataManager().uploadFiles(uploadURLs,
									fileBytesList, new BaseListener<Void>() {
										@Override
										public void onSuccess(Void v) {
											// Download URLs are written back and the caption is
											// copied in before the message is serialized, so the
											// post body carries both.
											mCryptMessage
													.getResourceRepo()
													.updateResourceDownloadURLs(
															objectKeys,
															downloadURLs);
											mCryptMessage
													.setCaption(getCaption());
											String body = mCryptMessage
													.toString();

											// get finalized access data
											int accessType = getAccessType();
											// The account user's membership is adjusted only here,
											// after the files have uploaded, just before the
											// access data is sent.
											Set<String> accessUserIds = getFinalSelectedUserIds();

											String ids = "";
											for (String s : accessUserIds) {
												ids += s;
												ids += ",";
											}
											getDataManager()
													.uploadPost(
															body,
															accessType,
															accessUserIds,
															new BaseListener<Void>() {

																@Override
																public void onSuccess(
																		Void aVoid) {
																	Intent intent = new Intent(
																			getActivity()
																					.getApplicationContext(),
																			MainActivity.class);
																	// Combined with NEW_TASK, CLEAR_TASK starts
																	// MainActivity in a fresh task, which removes the
																	// share screens from the back stack.
																	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																			| Intent.FLAG_ACTIVITY_CLEAR_TOP
																			| Intent.FLAG_ACTIVITY_CLEAR_TASK);
																	startActivity(intent);
																	Utility.showToastText(
																			getActivity(),
																			"Upload Done!");
																}

																@Override
																public void onFinally() {
																	// Runs whether the post succeeds or fails, so the
																	// dialog closes in both cases.
																	progress.dismiss();
																}

															});
										}

										@Override
										public void onException(Exception e) {
											progress.dismiss();
											Utility.showToastText(getActivity(), R.string.error_network);
										}

									});
						} else {
							progress.dismiss();
							Utility.showToastText(getActivity(), Result.ErrorCode
									.getErrorInfo((response.getResult()
											.getErrorCode())));
						}
					}

					@Override
					public void onException(Exception e) {
						progress.dismiss();
						Utility.showToastText(getActivity(), R.string.error_network);
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		mSelectedPeopleAdapter.unregister();
		super.onStop();
	}

}
