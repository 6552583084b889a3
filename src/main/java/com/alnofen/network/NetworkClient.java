/*
 * Sends typed protocol requests as asynchronous tasks and gives each caller a result of the exact
 * response class it asked for; it also does raw HTTP PUT, DELETE and GET of files at URLs the
 * caller supplies. Every protocol method wraps the caller's listener in a RequestListener adapter
 * and hands it, with the request, to networkCall. networkCall runs a BaseTask whose call() sends
 * the request through a new BasicClient built from the stored host and port. On success the
 * adapter checks the reply's type code, then either casts and forwards the reply or reports a
 * mismatch exception. The file methods build their own BaseTask around HttpURLConnection, and
 * every task's exception override shows the same network-error toast using the stored application.
 */
package com.alnofen.network;

import android.content.Context;

import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.Request;
import com.alnofen.protocol.Response;
import com.alnofen.protocol.request.ActionRequest;
import com.alnofen.protocol.request.DailyUpdateRequest;
import com.alnofen.protocol.request.EmailActivationCodeRequest;
import com.alnofen.protocol.request.ForgotPasswordRequest;
import com.alnofen.protocol.request.GetActionStatsByTargetRequest;
import com.alnofen.protocol.request.GetActionsByTargetRequest;
import com.alnofen.protocol.request.GetChatsRequest;
import com.alnofen.protocol.request.GetDeleteFileURLsRequest;
import com.alnofen.protocol.request.GetNewsFeedRequest;
import com.alnofen.protocol.request.GetNotificationsRequest;
import com.alnofen.protocol.request.GetPersonalActionsByTargetRequest;
import com.alnofen.protocol.request.GetPersonalInfoRequest;
import com.alnofen.protocol.request.GetPostsRequest;
import com.alnofen.protocol.request.GetRecommendedPostsRequest;
import com.alnofen.protocol.request.GetRelationshipsRequest;
import com.alnofen.protocol.request.GetUploadFileURLsRequest;
import com.alnofen.protocol.request.GetUserBasicInfosRequest;
import com.alnofen.protocol.request.GetUserPostsRequest;
import com.alnofen.protocol.request.GetUserRelationsRequest;
import com.alnofen.protocol.request.GetUserStatsRequest;
import com.alnofen.protocol.request.LoginRequest;
import com.alnofen.protocol.request.RefreshSecretKeyRequest;
import com.alnofen.protocol.request.RemoveActionRequest;
import com.alnofen.protocol.request.RemovePostRequest;
import com.alnofen.protocol.request.ResetPasswordRequest;
import com.alnofen.protocol.request.SearchPeopleRequest;
import com.alnofen.protocol.request.SendChatRequest;
import com.alnofen.protocol.request.SetActiveRequest;
import com.alnofen.protocol.request.SignUpRequest;
import com.alnofen.protocol.request.UpdateUserInfoRequest;
import com.alnofen.protocol.request.UploadPostRequest;
import com.alnofen.protocol.response.ActionResponse;
import com.alnofen.protocol.response.DailyUpdateResponse;
import com.alnofen.protocol.response.EmailActivationCodeResponse;
import com.alnofen.protocol.response.ForgotPasswordResponse;
import com.alnofen.protocol.response.GetActionStatsByTargetResponse;
import com.alnofen.protocol.response.GetActionsByTargetResponse;
import com.alnofen.protocol.response.GetChatsResponse;
import com.alnofen.protocol.response.GetDeleteFileURLsResponse;
import com.alnofen.protocol.response.GetNewsFeedResponse;
import com.alnofen.protocol.response.GetNotificationsResponse;
import com.alnofen.protocol.response.GetPersonalActionsByTargetResponse;
import com.alnofen.protocol.response.GetPersonalInfoResponse;
import com.alnofen.protocol.response.GetPostsResponse;
import com.alnofen.protocol.response.GetRecommendedPostsResponse;
import com.alnofen.protocol.response.GetRelationshipsResponse;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.protocol.response.GetUserBasicInfosResponse;
import com.alnofen.protocol.response.GetUserPostsResponse;
import com.alnofen.protocol.response.GetUserRelationsResponse;
import com.alnofen.protocol.response.GetUserStatsResponse;
import com.alnofen.protocol.response.LoginResponse;
import com.alnofen.protocol.response.RefreshSecretKeyResponse;
import com.alnofen.protocol.response.RemoveActionResponse;
import com.alnofen.protocol.response.RemovePostResponse;
import com.alnofen.protocol.response.ResetPasswordResponse;
import com.alnofen.protocol.response.SearchPeopleResponse;
import com.alnofen.protocol.response.SendChatResponse;
import com.alnofen.protocol.response.SetActiveResponse;
import com.alnofen.protocol.response.SignUpResponse;
import com.alnofen.protocol.response.UpdateUserInfoResponse;
import com.alnofen.protocol.response.UploadPostResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.thread.task.BaseTask;
import com.alnofen.utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkClient implements NetworkClientInterface {
    /**
     * Holds the Application rather than the Context given to the constructor; it supplies the
     * resources for getString and the context for every error toast shown by the tasks.
     */
    private AlnofenApplication mApplication;
    /**
     * Host and port are read each time networkCall builds a BasicClient, so this class keeps no
     * client object between requests.
     */
    private String mHost;
    private int mPort;
    private String mVersion;

    public NetworkClient(Context context, String host, int port, String version) {
        // Going through getApplicationContext() keeps the client from holding the caller's own
        // Context, such as an Activity, past that Context's lifetime. The cast throws
        // ClassCastException unless the app's Application class is AlnofenApplication.
        mApplication = (AlnofenApplication) context.getApplicationContext();
        mHost = host;
        mPort = port;
        mVersion = version;
    }

    /**
     * Resolves strings through the application's resources, so it keeps working after the
     * constructor's Context is gone. Every onException override below uses it to fetch the
     * R.string.error_network text.
     */
    public String getString(int id) {
        return mApplication.getResources().getString(id);
    }

    /**
     * Shared path for every protocol method: the request goes out and the untyped Response comes
     * back to networkRequestListener, which here is always the adapter built by the calling
     * method. A new task is created per call, so overlapping calls share no task state.
     */
    public void networkCall(final Request request, ApiTaskListener<Response> networkRequestListener) {
        BaseTask<Response> networkTask = new BaseTask<Response>() {
            @Override
            public Response call() throws Exception {
                // Builds a fresh BasicClient per call from the host and port fixed at
                // construction. Whatever execute returns, of any response type, is passed on
                // unchecked; type checking is left to the adapter.
                return new BasicClient(mHost, mPort).execute(request);
            }

            @Override
            public void onException(Exception e) {
                // super.onException runs first so the base task's own handling of the failure
                // happens before the toast is shown.
                super.onException(e);
                // The same generic network-error text is shown for any exception thrown out of
                // call(), whether it came from connecting, sending or reading.
                Utility.showToastText(mApplication, getString(R.string.error_network));
            }
        };
        // The listener is attached before execute() is called, so it is already in place when the
        // task reports its outcome.
        networkTask.setListener(networkRequestListener);
        networkTask.execute();
    }

    /**
     * Reports a reply of the wrong type straight to the listener's onException rather than from
     * inside a task, so no network-error toast is shown for it. Example: a sign-up call answered
     * with a LOGIN-typed reply produces the message "Response type mismatched. Expect
     * SignUpResponse.".
     */
    private <K> void onError(ApiTaskListener<K> listener, Class type) {
        listener.onException(new Exception("Response type mismatched. Expect " + type.getSimpleName() + "."));
    }

    /**
     * This is the adapter pattern every protocol method repeats. The anonymous RequestListener
     * narrows Response to SignUpResponse, and setListener links the caller's dataRequestListener,
     * which onSuccess reaches as mListener.
     */
    @Override
    public void signup(SignUpRequest signUpRequest, ApiTaskListener<SignUpResponse> dataRequestListener) {
        RequestListener<Response, SignUpResponse> networkTaskListener = new RequestListener<Response, SignUpResponse>() {
            @Override
            public void onSuccess(Response response) {
                // The type code is checked before the cast, so a reply of another class goes to
                // onError instead of raising ClassCastException inside onSuccess.
                if (response.getType() == Response.SIGN_UP) {
                    mListener.onSuccess((SignUpResponse) response);
                } else {
                    onError(mListener, SignUpResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(signUpRequest, networkTaskListener);
    }

    /**
     * Only a reply tagged Response.LOGIN is passed on. The adapter overrides onSuccess alone, so
     * exceptions from the network call are dealt with by networkCall's task, not by this code.
     */
    @Override
    public void login(LoginRequest loginRequest, ApiTaskListener<LoginResponse> dataRequestListener) {
        RequestListener<Response, LoginResponse> networkTaskListener = new RequestListener<Response, LoginResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.LOGIN) {
                    mListener.onSuccess((LoginResponse) response);
                } else {
                    onError(mListener, LoginResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(loginRequest, networkTaskListener);
    }

    /**
     * A new adapter is created on every call, so two overlapping forgotPassword calls each keep
     * their own mListener and cannot deliver to each other's caller.
     */
    @Override
    public void forgotPassword(ForgotPasswordRequest forgotPasswordRequest, ApiTaskListener<ForgotPasswordResponse> dataRequestListener) {
        RequestListener<Response, ForgotPasswordResponse> networkTaskListener = new RequestListener<Response, ForgotPasswordResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.FORGOT_PASSWORD) {
                    mListener.onSuccess((ForgotPasswordResponse) response);
                } else {
                    onError(mListener, ForgotPasswordResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(forgotPasswordRequest, networkTaskListener);
    }

    /**
     * The request object is passed to networkCall as given; this class adds nothing to it and runs
     * no checks on it.
     */
    @Override
    public void resetPassword(ResetPasswordRequest resetPasswordRequest, ApiTaskListener<ResetPasswordResponse> dataRequestListener) {
        RequestListener<Response, ResetPasswordResponse> networkTaskListener = new RequestListener<Response, ResetPasswordResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.RESET_PASSWORD) {
                    mListener.onSuccess((ResetPasswordResponse) response);
                } else {
                    onError(mListener, ResetPasswordResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(resetPasswordRequest, networkTaskListener);
    }

    /**
     * The expected code is Response.EMAIL_ACTIVATION_CODE. Any other code, including one that
     * belongs to a different successful call, becomes a mismatch exception naming
     * EmailActivationCodeResponse.
     */
    @Override
    public void emailActivationCode(EmailActivationCodeRequest emailActivationCodeRequest, ApiTaskListener<EmailActivationCodeResponse> dataRequestListener) {
        RequestListener<Response, EmailActivationCodeResponse> networkTaskListener = new RequestListener<Response, EmailActivationCodeResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.EMAIL_ACTIVATION_CODE) {
                    mListener.onSuccess((EmailActivationCodeResponse) response);
                } else {
                    onError(mListener, EmailActivationCodeResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(emailActivationCodeRequest, networkTaskListener);
    }

    /**
     * Built the same way as signup. The only parts that differ are the Response.SET_ACTIVE code
     * and the SetActiveResponse class used for the cast and for the error message.
     */
    @Override
    public void setActive(SetActiveRequest setActiveRequest, ApiTaskListener<SetActiveResponse> dataRequestListener) {
        RequestListener<Response, SetActiveResponse> networkTaskListener = new RequestListener<Response, SetActiveResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.SET_ACTIVE) {
                    mListener.onSuccess((SetActiveResponse) response);
                } else {
                    onError(mListener, SetActiveResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(setActiveRequest, networkTaskListener);
    }

    /**
     * The caller receives a DailyUpdateResponse only after the type check passes. Until
     * networkCall's task reports back, nothing is delivered to dataRequestListener.
     */
    @Override
    public void dailyUpdate(DailyUpdateRequest dailyUpdateRequest, ApiTaskListener<DailyUpdateResponse> dataRequestListener) {
        RequestListener<Response, DailyUpdateResponse> networkTaskListener = new RequestListener<Response, DailyUpdateResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.DAILY_UPDATE) {
                    mListener.onSuccess((DailyUpdateResponse) response);
                } else {
                    onError(mListener, DailyUpdateResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(dailyUpdateRequest, networkTaskListener);
    }

    /**
     * A SEARCH_PEOPLE reply is cast and forwarded unchanged; this class does not inspect or filter
     * its contents.
     */
    @Override
    public void searchPeople(SearchPeopleRequest searchPeopleRequest, ApiTaskListener<SearchPeopleResponse> dataRequestListener) {
        RequestListener<Response, SearchPeopleResponse> networkTaskListener = new RequestListener<Response, SearchPeopleResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.SEARCH_PEOPLE) {
                    mListener.onSuccess((SearchPeopleResponse) response);
                } else {
                    onError(mListener, SearchPeopleResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(searchPeopleRequest, networkTaskListener);
    }

    /**
     * A mismatch here is reported as "Response type mismatched. Expect GetPersonalInfoResponse.",
     * taken from the class's simple name rather than from the type code.
     */
    @Override
    public void getPersonalInfo(GetPersonalInfoRequest getPersonalInfoRequest, ApiTaskListener<GetPersonalInfoResponse> dataRequestListener) {
        RequestListener<Response, GetPersonalInfoResponse> networkTaskListener = new RequestListener<Response, GetPersonalInfoResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_PERSONAL_INFO) {
                    mListener.onSuccess((GetPersonalInfoResponse) response);
                } else {
                    onError(mListener, GetPersonalInfoResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getPersonalInfoRequest, networkTaskListener);
    }

    /**
     * The expected code is Response.GET_USER_BASIC_INFOS. The reply object itself is forwarded,
     * not a copy made by this class.
     */
    @Override
    public void getUserBasicInfos(GetUserBasicInfosRequest getUserBasicInfosRequest, ApiTaskListener<GetUserBasicInfosResponse> dataRequestListener) {
        RequestListener<Response, GetUserBasicInfosResponse> networkTaskListener = new RequestListener<Response, GetUserBasicInfosResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_USER_BASIC_INFOS) {
                    mListener.onSuccess((GetUserBasicInfosResponse) response);
                } else {
                    onError(mListener, GetUserBasicInfosResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getUserBasicInfosRequest, networkTaskListener);
    }

    /**
     * The outcome reaches the caller either as an UpdateUserInfoResponse or as an exception, never
     * as a response of a different class.
     */
    @Override
    public void updateUserInfo(UpdateUserInfoRequest updateUserInfoRequest, ApiTaskListener<UpdateUserInfoResponse> dataRequestListener) {
        RequestListener<Response, UpdateUserInfoResponse> networkTaskListener = new RequestListener<Response, UpdateUserInfoResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.UPDATE_USER_INFO) {
                    mListener.onSuccess((UpdateUserInfoResponse) response);
                } else {
                    onError(mListener, UpdateUserInfoResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(updateUserInfoRequest, networkTaskListener);
    }

    /**
     * Same shape as the other protocol methods; the only parts that vary are the expected code,
     * GET_USER_STATS, and the GetUserStatsResponse class.
     */
    @Override
    public void getUserStats(GetUserStatsRequest getUserStatsRequest, ApiTaskListener<GetUserStatsResponse> dataRequestListener) {
        RequestListener<Response, GetUserStatsResponse> networkTaskListener = new RequestListener<Response, GetUserStatsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_USER_STATS) {
                    mListener.onSuccess((GetUserStatsResponse) response);
                } else {
                    onError(mListener, GetUserStatsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getUserStatsRequest, networkTaskListener);
    }

    /**
     * Sends only the UploadPostRequest object through networkCall. Raw file bytes are never sent
     * this way; they go through uploadFile with a URL.
     */
    @Override
    public void uploadPost(UploadPostRequest uploadPostRequest, ApiTaskListener<UploadPostResponse> dataRequestListener) {
        RequestListener<Response, UploadPostResponse> networkTaskListener = new RequestListener<Response, UploadPostResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.UPLOAD_POST) {
                    mListener.onSuccess((UploadPostResponse) response);
                } else {
                    onError(mListener, UploadPostResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(uploadPostRequest, networkTaskListener);
    }

    /**
     * A reply tagged GET_USER_POSTS is the only one treated as success. An UPLOAD_POST reply, for
     * example, would be reported as a mismatch.
     */
    @Override
    public void getUserPosts(GetUserPostsRequest getUserPostsRequest, ApiTaskListener<GetUserPostsResponse> dataRequestListener) {
        RequestListener<Response, GetUserPostsResponse> networkTaskListener = new RequestListener<Response, GetUserPostsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_USER_POSTS) {
                    mListener.onSuccess((GetUserPostsResponse) response);
                } else {
                    onError(mListener, GetUserPostsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getUserPostsRequest, networkTaskListener);
    }

    /**
     * The check compares the reply's type code and never its Java class, so the cast relies on
     * each code being paired with the matching response class.
     */
    @Override
    public void getActionStatsByTarget(GetActionStatsByTargetRequest getActionStatsByTargetRequest, ApiTaskListener<GetActionStatsByTargetResponse> dataRequestListener) {
        RequestListener<Response, GetActionStatsByTargetResponse> networkTaskListener = new RequestListener<Response, GetActionStatsByTargetResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_ACTION_STATS_BY_TARGET) {
                    mListener.onSuccess((GetActionStatsByTargetResponse) response);
                } else {
                    onError(mListener, GetActionStatsByTargetResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getActionStatsByTargetRequest, networkTaskListener);
    }

    /**
     * Works like getActionStatsByTarget but expects Response.GET_PERSONAL_ACTIONS_BY_TARGET.
     * Swapping the two constants would make each method reject the other's reply.
     */
    @Override
    public void getPersonalActionsByTarget(GetPersonalActionsByTargetRequest getPersonalActionsByTargetRequest, ApiTaskListener<GetPersonalActionsByTargetResponse> dataRequestListener) {
        RequestListener<Response, GetPersonalActionsByTargetResponse> networkTaskListener = new RequestListener<Response, GetPersonalActionsByTargetResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_PERSONAL_ACTIONS_BY_TARGET) {
                    mListener.onSuccess((GetPersonalActionsByTargetResponse) response);
                } else {
                    onError(mListener, GetPersonalActionsByTargetResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getPersonalActionsByTargetRequest, networkTaskListener);
    }

    /**
     * Forwards an ACTION reply as ActionResponse. The shared networkCall path means a failure
     * shows the network toast before the caller hears of it.
     */
    @Override
    public void action(ActionRequest actionRequest, ApiTaskListener<ActionResponse> dataRequestListener) {
        RequestListener<Response, ActionResponse> networkTaskListener = new RequestListener<Response, ActionResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.ACTION) {
                    mListener.onSuccess((ActionResponse) response);
                } else {
                    onError(mListener, ActionResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(actionRequest, networkTaskListener);
    }

    /**
     * The expected code is Response.REMOVE_ACTION. As everywhere here, a wrong type never reaches
     * mListener.onSuccess.
     */
    @Override
    public void removeAction(RemoveActionRequest removeActionRequest, ApiTaskListener<RemoveActionResponse> dataRequestListener) {
        RequestListener<Response, RemoveActionResponse> networkTaskListener = new RequestListener<Response, RemoveActionResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.REMOVE_ACTION) {
                    mListener.onSuccess((RemoveActionResponse) response);
                } else {
                    onError(mListener, RemoveActionResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(removeActionRequest, networkTaskListener);
    }

    /**
     * Same pattern again, with GET_ACTIONS_BY_TARGET as the only accepted code.
     */
    @Override
    public void getActionsByTarget(GetActionsByTargetRequest getActionsByTargetRequest, ApiTaskListener<GetActionsByTargetResponse> dataRequestListener) {
        RequestListener<Response, GetActionsByTargetResponse> networkTaskListener = new RequestListener<Response, GetActionsByTargetResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_ACTIONS_BY_TARGET) {
                    mListener.onSuccess((GetActionsByTargetResponse) response);
                } else {
                    onError(mListener, GetActionsByTargetResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getActionsByTargetRequest, networkTaskListener);
    }

    /**
     * The expected code is Response.REMOVE_POST. This call carries only the protocol request; it
     * does not touch file URLs itself.
     */
    @Override
    public void removePost(RemovePostRequest removePostRequest, ApiTaskListener<RemovePostResponse> dataRequestListener) {
        RequestListener<Response, RemovePostResponse> networkTaskListener = new RequestListener<Response, RemovePostResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.REMOVE_POST) {
                    mListener.onSuccess((RemovePostResponse) response);
                } else {
                    onError(mListener, RemovePostResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(removePostRequest, networkTaskListener);
    }

    /**
     * GET_USER_RELATIONS is the accepted code. The anonymous adapter captures the enclosing
     * client, which it needs so it can call onError.
     */
    @Override
    public void getUserRelations(GetUserRelationsRequest getUserRelationsRequest, ApiTaskListener<GetUserRelationsResponse> dataRequestListener) {
        RequestListener<Response, GetUserRelationsResponse> networkTaskListener = new RequestListener<Response, GetUserRelationsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_USER_RELATIONS) {
                    mListener.onSuccess((GetUserRelationsResponse) response);
                } else {
                    onError(mListener, GetUserRelationsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getUserRelationsRequest, networkTaskListener);
    }

    /**
     * Expects Response.GET_RELATIONSHIPS, which is a different code from GET_USER_RELATIONS just
     * above, so these two methods do not accept each other's replies.
     */
    @Override
    public void getRelationships(GetRelationshipsRequest getRelationshipsRequest, ApiTaskListener<GetRelationshipsResponse> dataRequestListener) {
        RequestListener<Response, GetRelationshipsResponse> networkTaskListener = new RequestListener<Response, GetRelationshipsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_RELATIONSHIPS) {
                    mListener.onSuccess((GetRelationshipsResponse) response);
                } else {
                    onError(mListener, GetRelationshipsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getRelationshipsRequest, networkTaskListener);
    }

    /**
     * Returns a GetUploadFileURLsResponse through the usual check. Turning anything it holds into
     * a URL for uploadFile is left to the caller.
     */
    @Override
    public void getUploadFileURLs(GetUploadFileURLsRequest getUploadFileURLsRequest, ApiTaskListener<GetUploadFileURLsResponse> dataRequestListener) {
        RequestListener<Response, GetUploadFileURLsResponse> networkTaskListener = new RequestListener<Response, GetUploadFileURLsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_UPLOAD_FILE_URLS) {
                    mListener.onSuccess((GetUploadFileURLsResponse) response);
                } else {
                    onError(mListener, GetUploadFileURLsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getUploadFileURLsRequest, networkTaskListener);
    }

    /**
     * Sends fileBytes as the body of an HTTP PUT to a URL supplied by the caller. Success carries
     * no data and is reported as a null Void result.
     */
    @Override
    public void uploadFile(final URL url, final byte[] fileBytes, ApiTaskListener<Void> dataRequestListener) {
        BaseTask<Void> task = new BaseTask<Void>() {
            @Override
            public Void call() throws Exception {
                // open a connection to the url
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // setup for PUTing
                connection.setDoOutput(true);
                // setDoOutput(true) above must come before getOutputStream(), which otherwise
                // throws. PUT is set explicitly because setDoOutput alone would turn the default
                // GET into a POST.
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                // Getting the output stream connects, so the request method and header must be set
                // before this line; setting them afterwards throws IllegalStateException.
                OutputStream output = connection.getOutputStream();

                InputStream input = new ByteArrayInputStream(fileBytes);
                // Copies in 4096-byte chunks. A 10000-byte file is written as 4096, 4096 and 1808
                // bytes; the next read returns -1 and the loop stops. An empty array writes
                // nothing, but the PUT is still sent.
                byte buffer[] = new byte[4096];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bytesRead);
                }
                // Flushed before asking for the response code; getResponseCode is what completes
                // the exchange and reads the status line.
                output.flush();

                int responseCode = connection.getResponseCode();
                // Only 200 and 204 count as success. Any other status, such as 403, is thrown out
                // of call() as "Service returned response code 403", like a connection failure.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
                    throw new Exception("Service returned response code " + responseCode);
                }

                return null;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                Utility.showToastText(mApplication, getString(R.string.error_network));
            }
        };

        task.setListener(dataRequestListener);
        task.execute();
    }

    @Override
    public void getDeleteFileURLs(GetDeleteFileURLsRequest getDeleteFileURLsRequest, ApiTaskListener<GetDeleteFileURLsResponse> dataRequestListener) {
        RequestListener<Response, GetDeleteFileURLsResponse> networkTaskListener = new RequestListener<Response, GetDeleteFileURLsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_DELETE_FILE_URLS) {
                    mListener.onSuccess((GetDeleteFileURLsResponse) response);
                } else {
                    onError(mListener, GetDeleteFileURLsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getDeleteFileURLsRequest, networkTaskListener);
    }

    /**
     * Issues an HTTP DELETE to the given URL with no body, so unlike uploadFile it never calls
     * setDoOutput or getOutputStream. getResponseCode is what actually sends the request.
     */
    @Override
    public void deleteFile(final URL url, ApiTaskListener<Void> dataRequestListener) {
        BaseTask<Void> task = new BaseTask<Void>() {
            @Override
            public Void call() throws Exception {
                // open a connection to the url
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("DELETE");
                connection.setRequestProperty("Content-Type", "application/octet-stream");

                int responseCode = connection.getResponseCode();
                // Same 200-or-204 rule as uploadFile, so a 404 for a file that is already gone is
                // reported as a failure, not as success.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
                    throw new Exception("Service returned response code " + responseCode);
                }

                return null;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                Utility.showToastText(mApplication, getString(R.string.error_network));
            }
        };

        task.setListener(dataRequestListener);
        task.execute();
    }

    /**
     * Downloads the body at url with GET and hands the bytes to the listener as a byte[] result.
     */
    @Override
    public void getFile(final URL url, ApiTaskListener<byte[]> dataRequestListener) {
        BaseTask<byte[]> task = new BaseTask<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                // open a connection to the url
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/octet-stream");

                int responseCode = connection.getResponseCode();
                // The status is checked before getInputStream because, for codes of 400 and above,
                // HttpURLConnection's getInputStream throws rather than returning the error body.
                // Here such codes raise the generic message instead.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
                    throw new Exception("Service returned response code " + responseCode);
                } else {
                    // A 204 reply also reaches this branch, so callers get whatever readBytes
                    // returns for an empty body rather than an error.
                    return Utility.readBytes(connection.getInputStream());
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                Utility.showToastText(mApplication, getString(R.string.error_network));
            }
        };

        task.setListener(dataRequestListener);
        task.execute();
    }

    /**
     * Accepts only SEND_CHAT. Sending goes through the protocol path, not through the raw file
     * methods above.
     */
    @Override
    public void sendChat(SendChatRequest sendChatRequest, ApiTaskListener<SendChatResponse> dataRequestListener) {
        RequestListener<Response, SendChatResponse> networkTaskListener = new RequestListener<Response, SendChatResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.SEND_CHAT) {
                    mListener.onSuccess((SendChatResponse) response);
                } else {
                    onError(mListener, SendChatResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(sendChatRequest, networkTaskListener);
    }

    /**
     * Accepts only GET_CHATS. A SEND_CHAT reply is rejected here even though both concern chats,
     * because the codes differ.
     */
    @Override
    public void getChats(GetChatsRequest getChatsRequest, ApiTaskListener<GetChatsResponse> dataRequestListener) {
        RequestListener<Response, GetChatsResponse> networkTaskListener = new RequestListener<Response, GetChatsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_CHATS) {
                    mListener.onSuccess((GetChatsResponse) response);
                } else {
                    onError(mListener, GetChatsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getChatsRequest, networkTaskListener);
    }

    /**
     * The expected code is GET_NOTIFICATIONS. Delivery still depends on networkCall's task
     * reporting success to this adapter.
     */
    @Override
    public void getNotifications(GetNotificationsRequest getNotificationsRequest, ApiTaskListener<GetNotificationsResponse> dataRequestListener) {
        RequestListener<Response, GetNotificationsResponse> networkTaskListener = new RequestListener<Response, GetNotificationsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_NOTIFICATIONS) {
                    mListener.onSuccess((GetNotificationsResponse) response);
                } else {
                    onError(mListener, GetNotificationsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getNotificationsRequest, networkTaskListener);
    }

    /**
     * Accepts GET_POSTS only; the separate codes for recommended posts and user posts are rejected
     * as mismatches.
     */
    @Override
    public void getPosts(GetPostsRequest getPostsRequest, ApiTaskListener<GetPostsResponse> dataRequestListener) {
        RequestListener<Response, GetPostsResponse> networkTaskListener = new RequestListener<Response, GetPostsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_POSTS) {
                    mListener.onSuccess((GetPostsResponse) response);
                } else {
                    onError(mListener, GetPostsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getPostsRequest, networkTaskListener);
    }

    /**
     * Same structure with GET_RECOMMENDED_POSTS. Its result class is distinct from
     * GetPostsResponse, so the two cannot be swapped by the cast.
     */
    @Override
    public void getRecommendedPosts(GetRecommendedPostsRequest getRecommendedPostsRequest, ApiTaskListener<GetRecommendedPostsResponse> dataRequestListener) {
        RequestListener<Response, GetRecommendedPostsResponse> networkTaskListener = new RequestListener<Response, GetRecommendedPostsResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_RECOMMENDED_POSTS) {
                    mListener.onSuccess((GetRecommendedPostsResponse) response);
                } else {
                    onError(mListener, GetRecommendedPostsResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getRecommendedPostsRequest, networkTaskListener);
    }

    /**
     * Expects GET_NEWS_FEED and forwards the reply as GetNewsFeedResponse, following every other
     * protocol method.
     */
    @Override
    public void getNewsFeed(GetNewsFeedRequest getNewsFeedRequest, ApiTaskListener<GetNewsFeedResponse> dataRequestListener) {
        RequestListener<Response, GetNewsFeedResponse> networkTaskListener = new RequestListener<Response, GetNewsFeedResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.GET_NEWS_FEED) {
                    mListener.onSuccess((GetNewsFeedResponse) response);
                } else {
                    onError(mListener, GetNewsFeedResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(getNewsFeedRequest, networkTaskListener);
    }

    /**
     * Expects REFRESH_SECRET_KEY. Storing or applying anything from the reply is up to the caller,
     * since this method only checks the type and forwards.
     */
    @Override
    public void refreshSecretKey(RefreshSecretKeyRequest refreshSecretKeyRequest, ApiTaskListener<RefreshSecretKeyResponse> dataRequestListener) {
        RequestListener<Response, RefreshSecretKeyResponse> networkTaskListener = new RequestListener<Response, RefreshSecretKeyResponse>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getType() == Response.REFRESH_SECRET_KEY) {
                    mListener.onSuccess((RefreshSecretKeyResponse) response);
                } else {
                    onError(mListener, RefreshSecretKeyResponse.class);
                }
            }
        }.setListener(dataRequestListener);

        networkCall(refreshSecretKeyRequest, networkTaskListener);
    }
}
