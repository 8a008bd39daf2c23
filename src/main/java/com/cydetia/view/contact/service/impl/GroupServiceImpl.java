/*
 * Runs each group request away from the calling code. Every public method wraps one GroupProvider
 * call in an MAsyncTask built around the caller's DataCallbackHandler, starts it with execute()
 * and returns at once. The provider is fetched through provider() inside doBackground, so no
 * provider is held in a field and the lookup repeats on every run. Arguments pass through
 * unchanged and in the same order. Nothing is checked, cached or shared between calls, so results
 * reach callers only through the task that carries their handler.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.provider.ProviderFactory;

public class GroupServiceImpl extends BaseService implements GroupService {

    public GroupServiceImpl(Context context) {
        super(context);
    }

    /**
     * Resolves the provider from the Context kept by BaseService. It is called only from inside
     * doBackground bodies, never when a request is set up.
     */
    private GroupProvider provider() {
        return ProviderFactory.getGroupProvider(mContext);
    }

    /**
     * Looks up a single group by group and community ID. The parameters are final because the
     * anonymous task reads them after this method has returned.
     */
    @Override
    public void getUserGroups(final String groupID, final String communityID, DataCallbackHandler<Void, Void, MGroup> handler) {
        new MAsyncTask<Void, Void, MGroup>(handler) {
            @Override
            protected MGroup doBackground(Void... params) {
                return provider().getUserGroups(groupID, communityID);
            }
        }.execute();
    }

    /**
     * Paged overload: page and count go straight to the provider, so any paging limits are the
     * provider's. MyGroupFragment calls this with page 1 and count 1000.
     */
    @Override
    public void getUserGroups(final Integer page, final Integer count, final String personID, final String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MGroup>>(handler) {
            @Override
            protected MPageObject<MGroup> doBackground(Void... params) {
                return provider().getUserGroups(page, count, personID, communityID);
            }
        }.execute();
    }

    /**
     * Fetches the members of one group, one page at a time. The boxed Integer page and count are
     * passed unchanged, even when null.
     */
    @Override
    public void getGroupMembers(final Integer page, final Integer count, final String groupID, final String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MGroupPerson>>(handler) {
            @Override
            protected MPageObject<MGroupPerson> doBackground(Void... params) {
                return provider().getGroupMembers(page, count, groupID, communityID);
            }
        }.execute();
    }

    /**
     * Fetches group messages, paged the same way as members.
     */
    @Override
    public void getGroupMessage(final Integer page, final Integer count, final String groupID, final String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MGroupMessage>>(handler) {
            @Override
            protected MPageObject<MGroupMessage> doBackground(Void... params) {
                return provider().getGroupMessage(page, count, groupID, communityID);
            }
        }.execute();
    }

    /**
     * Group search. GroupSearchActivity calls it with page 1, count 50 and trimmed text, which may
     * be empty.
     */
    @Override
    public void searchGroup(final Integer page, final Integer count, final String term, final String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MGroup>>(handler) {
            @Override
            protected MPageObject<MGroup> doBackground(Void... params) {
                return provider().searchGroup(page, count, term, communityID);
            }
        }.execute();
    }

    /**
     * The task's result type is Void, so doBackground returns null, the only value Void allows,
     * once the provider call completes. The result argument is forwarded as given.
     */
    @Override
    public void joinGroup(final String communityID, final String groupID, final String result,
            DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                provider().joinGroup(communityID, groupID, result);
                return null;
            }
        }.execute();
    }

    /**
     * Same shape as joinGroup, but forwards to quitGroup.
     */
    @Override
    public void quitGroup(final String communityID, final String groupID, final String result,
            DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                provider().quitGroup(communityID, groupID, result);
                return null;
            }
        }.execute();
    }

    /**
     * groupIDs is a single String handed to the provider whole; it is not split here.
     */
    @Override
    public void checkGroup(final String communityID, final String groupIDs, DataCallbackHandler<Void, Void, MReturnObject> handler) {
        new MAsyncTask<Void, Void, MReturnObject>(handler) {
            @Override
            protected MReturnObject doBackground(Void... params) {
                return provider().checkGroup(communityID, groupIDs);
            }
        }.execute();
    }

    /**
     * Forwards six values to joinApproveGroup in declaration order. refuseReason is passed even
     * when null, since nothing here checks it.
     */
    @Override
    public void joinApproveGroup(final String communityID, final String groupID, final String personID, final String result,
            final String inviteNotificationID, final String refuseReason, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                provider().joinApproveGroup(communityID, groupID, personID, result, inviteNotificationID, refuseReason);
                return null;
            }
        }.execute();
    }

    /**
     * Like joinApproveGroup, without refuseReason.
     */
    @Override
    public void quitApproveGroup(final String communityID, final String groupID, final String personID, final String result,
            final String inviteNotificationID, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                provider().quitApproveGroup(communityID, groupID, personID, result, inviteNotificationID);
                return null;
            }
        }.execute();
    }
}
