/*
 * Shows the like and unlike dialogs for a post and keeps its stats line and like button current,
 * using the data manager's asynchronous listeners. After a successful like or unlike, both flows
 * call targetActionStatsSetup and targetPersonalLikeSetup with refresh true, so the counts and
 * icon are read again. Those two setup methods tag the given view with the target id and ignore
 * any answer whose id no longer matches that tag. The list helpers pick out actions of one type
 * from the user's actions. The JsonObject helpers read and write per-type counts, keyed by action
 * type name.
 */
package com.alnofen.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.liker.LikerActivity;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.item.action.details.Like;
import com.alnofen.protocol.request.GetActionStatsByTargetRequest;
import com.alnofen.thread.listener.BaseListener;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionUtility {

	/**
	 * @param states same as in targetActionStatsSetup arguments list
	 * @param like same as in targetPersonalLikeSetup arguments list
	 * @param likeIcon same as in targetPersonalLikeSetup arguments list
	 */
	public static void like(final Context context, final String userId,
			final String targetId, final String targetAuthorId,
			final TextView states, final LinearLayout like,
			final ImageView likeIcon) {

		// Colour value 0 is fully transparent, so only the inflated layout is visible and the
		// window frame is not.
		final Dialog adb = new Dialog(context);
		adb.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.dialog_like, null);
		adb.setContentView(customView);

		final CheckBox publicCheckBox = (CheckBox) customView.findViewById(R.id.public_checkBox);
		final CheckBox privateCheckBox = (CheckBox) customView.findViewById(R.id.private_checkBox);
		final CheckBox viewLikersCheckBox = (CheckBox) customView.findViewById(R.id.view_likers_checkBox);
		
		// The three boxes behave like radio buttons: clicking one checks it and clears the other
		// two, so at most one is checked after any click.
		publicCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publicCheckBox.setChecked(true);
				privateCheckBox.setChecked(false);
				viewLikersCheckBox.setChecked(false);
			}
		});
		privateCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publicCheckBox.setChecked(false);
				privateCheckBox.setChecked(true);
				viewLikersCheckBox.setChecked(false);
			}
		});
		viewLikersCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publicCheckBox.setChecked(false);
				privateCheckBox.setChecked(false);
				viewLikersCheckBox.setChecked(true);
			}
		});
		
		final ImageView likeImg = (ImageView) customView
				.findViewById(R.id.like_img);
		final ProgressBar progressBar = (ProgressBar) customView
				.findViewById(R.id.progressBar);
		
		Button ok = (Button) customView.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Viewing likers opens LikerActivity for this post and sends no like at all.
				if(viewLikersCheckBox.isChecked()) {
					Intent intent = new Intent(context, LikerActivity.class);
					intent.putExtra("TargetType", "post");
					intent.putExtra("TargetId", targetId);
					intent.putExtra("TargetAuthorId", targetAuthorId);
					context.startActivity(intent);
					adb.dismiss();
				} else {
					String details = new Like().toString();
					// A private like uses an include list holding just the liker and the post
					// author; any other choice, including no box checked, uses exclude access with
					// a null id set.
					int accessType = ProtocolConstants.ACCESS_TYPE_INCLUDE;
					Set<String> accessUserIds = null;
					if (privateCheckBox.isChecked()) {
						accessUserIds = new HashSet<String>();
						accessUserIds.add(userId); // Liker
						accessUserIds.add(targetAuthorId); // Author of the post
					} else {
						accessType = ProtocolConstants.ACCESS_TYPE_EXCLUDE;
					}

					Action userLike = new Action();
					userLike.setActionType("like");
					userLike.setAccessType(accessType);
					userLike.setAccessUserIds(accessUserIds);
					userLike.setDetails(details);
					userLike.setActionType("like");
					// The icon is swapped for the progress bar in onPreExecute and restored in
					// onFinally; only onSuccess refreshes the row and closes the dialog, so
					// otherwise the dialog stays open.
					Utility.getDataManager(context).action("like",
							targetAuthorId, "post", targetId, details,
							accessType, accessUserIds,
							new BaseListener<String>() {
	
								@Override
								public void onPreExecute() {
									likeImg.setVisibility(View.INVISIBLE);
									progressBar.setVisibility(View.VISIBLE);
								}
	
								@Override
								public void onSuccess(String actionId) {
									targetActionStatsSetup(context, true,
											"post", targetId, states);
									targetPersonalLikeSetup(context, true,
											"post", targetId, like, likeIcon);
									adb.dismiss();
								}
	
								@Override
								public void onFinally() {
									likeImg.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.INVISIBLE);
								}
							});
	
				}
			}

		});

		Button cancel = (Button) customView.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adb.dismiss();
			}

		});

		adb.show();
	}

	/**
	 * @param states same as in targetActionStatsSetup arguments list
	 * @param like same as in targetPersonalLikeSetup arguments list
	 * @param likeIcon same as in targetPersonalLikeSetup arguments list
	 */
	public static void unlike(final Context context, final String targetId,
			final String targetAuthorId, final TextView states,
			final LinearLayout like, final ImageView likeIcon) {

		final Dialog adb = new Dialog(context);
		adb.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.dialog_unlike, null);
		adb.setContentView(customView);

		// The same radio-like pattern is used here for two boxes: view likers or remove the like.
		final CheckBox viewLikersCheckBox = (CheckBox) customView.findViewById(R.id.view_likers_checkBox);
		final CheckBox unlikeCheckBox = (CheckBox) customView.findViewById(R.id.unlike_checkBox);
		
		viewLikersCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewLikersCheckBox.setChecked(true);
				unlikeCheckBox.setChecked(false);
			}
		});
		unlikeCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unlikeCheckBox.setChecked(true);
				viewLikersCheckBox.setChecked(false);
			}
		});
		
		final ImageView unlikeImg = (ImageView) customView
				.findViewById(R.id.unlike_img);
		final ProgressBar progressBar = (ProgressBar) customView
				.findViewById(R.id.progressBar);

		Button ok = (Button) customView.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(viewLikersCheckBox.isChecked()) {
					Intent intent = new Intent(context, LikerActivity.class);
					intent.putExtra("TargetType", "post");
					intent.putExtra("TargetId", targetId);
					intent.putExtra("TargetAuthorId", targetAuthorId);
					context.startActivity(intent);
					adb.dismiss();
				} else {
					// Removing needs the id of the user's like action, so the user's like actions
					// on this post are fetched first (refresh true) and the first like's id is
					// passed to removeAction.
					Set<String> actionTypes = new HashSet<String>();
					actionTypes.add("like");
					Utility.getDataManager(context).getPersonalActionsByTarget(true, "post", targetId, actionTypes, new BaseListener<List<Action>>() {
	
						@Override
						public void onSuccess(List<Action> actionsFromData) {
							String likeActionId = getLikeActionId(actionsFromData);
	
							Utility.getDataManager(context).removeAction(
									likeActionId, new BaseListener<Void>() {
	
										// The progress bar covers only the removal call, not the
										// lookup that comes before it.
										@Override
										public void onPreExecute() {
											unlikeImg
													.setVisibility(View.INVISIBLE);
											progressBar
													.setVisibility(View.VISIBLE);
										}
	
										@Override
										public void onSuccess(Void v) {
											targetActionStatsSetup(context, true,
													"post", targetId, states);
											targetPersonalLikeSetup(context, true,
													"post", targetId, like, likeIcon);
											adb.dismiss();
										}
	
										@Override
										public void onFinally() {
											unlikeImg
													.setVisibility(View.VISIBLE);
											progressBar
													.setVisibility(View.INVISIBLE);
										}
	
									});
						}
					});
	
				}

			}

		});

		Button cancel = (Button) customView.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adb.dismiss();
			}

		});

		adb.show();
	}

	/**
	 * The same type set feeds both the stats request and its cache key; if the two sets differ,
	 * the key no longer describes the stats request.
	 */
	private static Set<String> getActionTypesForTargetActionStats() {
		Set<String> actionTypes = new HashSet<String>();
		actionTypes.add("like");
		actionTypes.add("comment");
		actionTypes.add("play");
		return actionTypes;
	}

	/**
	 * The key is the string form of a GetActionStatsByTargetRequest built from the user id, the
	 * target and the stats type set.
	 */
	private static String getCacheKey4TargetActionStats(String userId,
			String targetType, String targetId) {
		Set<String> actionTypes = getActionTypesForTargetActionStats();
		GetActionStatsByTargetRequest request = (GetActionStatsByTargetRequest) new GetActionStatsByTargetRequest()
				.setUserId(userId);
		request.setTargetType(targetType).setTargetId(targetId)
				.setActionTypes(actionTypes);
		return request.toString();
	}

	/**
	 * Uses the logged-in account's user id, then drops that memory cache entry.
	 */
	public static void removeTargetActionStatsMemCache(Context context,
			String targetType, String targetId) {
		String cacheKey = getCacheKey4TargetActionStats(Utility
				.getAccount(context).getUserId(), targetType, targetId);
		Utility.getDataManager(context).getDataCache().getMemCache()
				.removeData(cacheKey);
	}

	/**
	 * refresh is passed straight to the data manager; states may be null, in which case the answer
	 * is ignored.
	 */
	public static void targetActionStatsSetup(Context context, boolean refresh,
			String targetType, final String targetId, final TextView states) {
		Set<String> actionTypes = getActionTypesForTargetActionStats();
		if (states != null) {
			states.setTag(targetId); // a list row may show another target before the answer comes
		}
		Utility.getDataManager(context).getActionStatsByTarget(refresh,
				targetType, targetId, actionTypes,
				new BaseListener<JsonObject>() {

					@Override
					public void onSuccess(JsonObject targetActionStats) {
						// Example: a recycled row is re-tagged from target A to target B; A's late
						// answer then fails this check and does not overwrite B's text.
						if (states != null && targetId.equals(states.getTag())) {
							String s = "";
							long numLikes = ActionUtility.getNum(
									targetActionStats, "like");
							long numComments = ActionUtility.getNum(
									targetActionStats, "comment");
							long numPlayers = ActionUtility.getNum(
									targetActionStats, "play");

							// Counts of 0 and 1 take the singular form. For example, players 2,
							// likes 1 and comments 0 give "2 players, 1 like, 0 comment " in that
							// order, with a trailing space.
							if (numPlayers <= 1) {
								s += numPlayers + " player, ";
							} else if (numPlayers > 1) {
								s += numPlayers + " players, ";
							}
							if (numLikes <= 1) {
								s += numLikes + " like, ";
							} else if (numLikes > 1) {
								s += numLikes + " likes, ";
							}
							if (numComments <= 1) {
								s += numComments + " comment ";
							} else if (numComments > 1) {
								s += numComments + " comments ";
							}

							states.setVisibility(View.VISIBLE);
							states.setText(s);
						}
					}
				});

	}

	/**
	 * Fetches the user's own like actions on the target, then sets the like icon and the selected
	 * state of the like view.
	 */
	public static void targetPersonalLikeSetup(Context context,
			boolean refresh, String targetType, final String targetId,
			final LinearLayout like, final ImageView likeIcon) {
		Set<String> actionTypes = new HashSet<String>();
		actionTypes.add("like");
		if (like != null) {
			like.setTag(targetId); // a list row may show another target before the answer comes
		}

		Utility.getDataManager(context).getPersonalActionsByTarget(refresh,
				targetType, targetId, actionTypes,
				new BaseListener<List<Action>>() {

			@Override
			public void onSuccess(List<Action> actionsFromData) {
				// When like is null, no tag check is made and only likeIcon can change.
				if (like != null && !targetId.equals(like.getTag())) {
					return;
				}
				boolean isLiked = ActionUtility.isLiked(actionsFromData);
				boolean isPrivateLiked = ActionUtility.isPrivateLiked(actionsFromData);
				
				// There are three icon states: private like (lock), public like, and not liked.
				if (likeIcon != null) {
					if (isLiked) {
						if(isPrivateLiked) {
							likeIcon.setImageResource(R.drawable.like_core_lock);
						} else {
							likeIcon.setImageResource(R.drawable.like_core);
						}
					} else {
						likeIcon.setImageResource(R.drawable.like);
					}
				}

				if (like != null) {
					like.setSelected(isLiked);
				}
			}
		});
	}

	/**
	 * Returns true if any action has type "like"; an empty list gives false.
	 */
	public static boolean isLiked(List<Action> actions) {
		boolean like = false;
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			if (action.getActionType().equals("like")) {
				like = true;
				break;
			}
		}
		return like;
	}

	/**
	 * Only the first like is examined. It counts as private when its access user id set is
	 * non-null and non-empty, which matches the include set like() sends for private likes; public
	 * likes send null.
	 */
	public static boolean isPrivateLiked(List<Action> actions) {
		boolean isPrivateLike = false;
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			if (action.getActionType().equals("like")) {
				if(action.getAccessUserIds() != null && action.getAccessUserIds().size() > 0) {
					isPrivateLike = true;
				}
				break;
			}
		}
		return isPrivateLike;
	}
	
	/**
	 * Returns the id of the first like action, or null when the list has no like.
	 */
	public static String getLikeActionId(List<Action> actions) {
		String likeActionId = null;
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			if (action.getActionType().equals("like")) {
				likeActionId = action.getActionId();
				break;
			}
		}
		return likeActionId;
	}
	
	/**
	 * Returns true if any action has type "pay credits".
	 */
	public static boolean hasPaidCredits(List<Action> actions) {
		boolean hasPaidCredits = false;
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			if (action.getActionType().equals("pay credits")) {
				hasPaidCredits = true;
				break;
			}
		}
		return hasPaidCredits;
	}

	
	/**
	 * Sums the count fields of the play actions rather than counting entries; for example, play
	 * actions with counts 2 and 3 give 5.
	 */
	public static int numPlays(List<Action> actions) {
		int numPlays = 0;
		for (int i = 0; i < actions.size(); i++) {
			if (actions.get(i).getActionType().equals("play")) {
				numPlays += actions.get(i).getCount();
			}

		}
		return numPlays;
	}

	/**
	 * Reads the count stored under the action type name as a long.
	 */
	public static long getNum(JsonObject targetActionStats, String actionType) {
		return targetActionStats.get(actionType).getAsLong();
	}

	private static void setNumComments(JsonObject targetActionStats, long value) {
		targetActionStats.addProperty("comment", value);
	}

	/**
	 * Changes the comment count in place; for example, a count of 4 with value -1 becomes 3.
	 */
	public static void increaseNumComments(JsonObject targetActionStats,
			int value) {
		long numComments = getNum(targetActionStats, "comment");
		setNumComments(targetActionStats, numComments + value);
	}

}
