// Stand-in for RongCloud IMKit 2.x io.rong.imkit.userInfoCache.RongUserInfoManager: the kit's
// in-memory cache of user and group info (the stand-in kit shows no group info). A user missing from the cache is asked of the app's
// UserInfoProvider on a worker thread (the app's provider may go to the network), and found later.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<String, UserInfo>();
    private final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();
    private final Set<String> asking = ConcurrentHashMap.newKeySet();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private RongIM.UserInfoProvider userInfoProvider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    /** The cached user, or null while the provider is asked for it. */
    public UserInfo getUserInfo(final String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo cached = users.get(userId);
        final RongIM.UserInfoProvider provider = userInfoProvider;
        if (cached == null && provider != null && asking.add(userId)) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshUserInfoCache(provider.getUserInfo(userId));
                    } finally {
                        asking.remove(userId);
                    }
                }
            });
        }
        return cached;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            users.put(userInfo.getUserId(), userInfo);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) {
            groups.put(group.getId(), group);
        }
    }

    /** The in-process IM has no public service accounts. */
    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String targetId) {
        // Always null in this stub, while IMKit's manager looks up and caches public service
        // profiles.
        return null;
    }
}
