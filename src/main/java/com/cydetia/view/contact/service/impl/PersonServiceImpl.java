/*
 * An asynchronous front for PersonProvider. Each method starts an MAsyncTask tied to the caller's
 * handler, and its doBackground makes exactly one provider call with the method's arguments. As in
 * the group service, provider() is resolved from ProviderFactory inside the background step. Every
 * method returns right after execute(), and results or failures travel only through the handler.
 * The class holds no state beyond the Context from BaseService.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.app.model.PersonPartyBirthInfo;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;

public class PersonServiceImpl extends BaseService implements PersonService {

    public PersonServiceImpl(Context context) {
        super(context);
    }

    /**
     * Looked up on every call rather than stored; the only value it uses is mContext from
     * BaseService.
     */
    private PersonProvider provider() {
        return ProviderFactory.getPersonProvider(mContext);
    }

    /**
     * Returns the provider's MPersonComplete for the person and community as is. findCommon below
     * differs only in calling findCommon and returning MPersonCommon.
     */
    @Override
    public void find(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler) {
        new MAsyncTask<Void, Void, MPersonComplete>(handler) {
            @Override
            protected MPersonComplete doBackground(Void... params) {
                return provider().find(personID, communityID);
            }
        }.execute();
    }

    @Override
    public void findCommon(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonCommon> handler) {
        new MAsyncTask<Void, Void, MPersonCommon>(handler) {
            @Override
            protected MPersonCommon doBackground(Void... params) {
                return provider().findCommon(personID, communityID);
            }
        }.execute();
    }

    /**
     * Takes no arguments, so nothing from the caller narrows what accounts() returns.
     */
    @Override
    public void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler) {
        new MAsyncTask<Void, Void, List<MPersonAccount>>(handler) {
            @Override
            protected List<MPersonAccount> doBackground(Void... params) {
                return provider().accounts();
            }
        }.execute();
    }

    /**
     * The Boolean arrives wrapped in MReturnData from the provider; this method does not unwrap or
     * test it.
     */
    @Override
    public void getIMChatCheck(final String personID, final String communityID,
            DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler) {
        new MAsyncTask<Void, Void, MReturnData<Boolean>>(handler) {
            @Override
            protected MReturnData<Boolean> doBackground(Void... params) {
                return provider().getIMChatCheck(personID, communityID);
            }
        }.execute();
    }

    /**
     * applyContent is forwarded unchanged, and the MReturnData<Integer> is passed back without
     * inspection.
     */
    @Override
    public void addFriend(final String communityID, final String personID, final String applyContent,
            DataCallbackHandler<Void, Void, MReturnData<Integer>> handler) {
        new MAsyncTask<Void, Void, MReturnData<Integer>>(handler) {
            @Override
            protected MReturnData<Integer> doBackground(Void... params) {
                return provider().addFriend(communityID, personID, applyContent);
            }
        }.execute();
    }

    /**
     * Acts on one request by its inviteNotificationID. dealResult is a plain string that is not
     * checked here.
     */
    @Override
    public void dealApplyFriend(final String inviteNotificationID, final String communityID, final String dealResult,
            DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
        new MAsyncTask<Void, Void, MReturnData<String>>(handler) {
            @Override
            protected MReturnData<String> doBackground(Void... params) {
                return provider().dealApplyFriend(inviteNotificationID, communityID, dealResult);
            }
        }.execute();
    }

    /**
     * Paged blacklist. page and count are used as given, with no defaults when null.
     */
    @Override
    public void listBlack(final Integer page, final Integer count, final String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(handler) {
            @Override
            protected MPageObject<MContactPerson> doBackground(Void... params) {
                return provider().listBlack(page, count, communityID);
            }
        }.execute();
    }

    /**
     * Void result: doBackground returns null after the provider call, since there is no data to
     * hand back.
     */
    @Override
    public void deleteInBlack(final String communityID, final String personID, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                provider().deleteInBlack(communityID, personID);
                return null;
            }
        }.execute();
    }

    /**
     * Takes only the community ID; no person ID is passed from here.
     */
    @Override
    public void getPersonalSource(final String communityID, DataCallbackHandler<Void, Void, MobileMainPage> handler) {
        new MAsyncTask<Void, Void, MobileMainPage>(handler) {
            @Override
            protected MobileMainPage doBackground(Void... params) {
                return provider().getPersonalSource(communityID);
            }
        }.execute();
    }

    /**
     * Unlike the other methods, the first argument is companyID rather than communityID, and it
     * goes to the provider in that position.
     */
    @Override
    public void getPersonPartyBirthInfo(final String companyID, final String personID,
            DataCallbackHandler<Void, Void, MReturnData<PersonPartyBirthInfo>> handler) {
        new MAsyncTask<Void, Void, MReturnData<PersonPartyBirthInfo>>(handler) {
            @Override
            protected MReturnData<PersonPartyBirthInfo> doBackground(Void... params) {
                return provider().getPersonPartyBirthInfo(companyID, personID);
            }
        }.execute();
    }
}
