/*
 * Holds the current user's own actions on a target, added one at a time through addActions.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.action.Action;

import java.util.ArrayList;
import java.util.List;

public class GetPersonalActionsByTargetResponse extends Response {

	private List<Action> actions;

	public GetPersonalActionsByTargetResponse() {
		super(GET_PERSONAL_ACTIONS_BY_TARGET);
		// Starts empty, so getActions never returns null, even when no actions were added.
		actions = new ArrayList<Action>();
	}

	public List<Action> getActions() {
		return actions;
	}

	public void addActions(Action item) {
		actions.add(item);
	}
}
