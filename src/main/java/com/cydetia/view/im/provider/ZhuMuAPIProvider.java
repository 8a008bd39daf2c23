/*
 * Blocking call that exchanges a parameter map for a Meeting token result.
 */
package com.cydetia.view.im.provider;

import com.cydetia.view.im.model.Meeting;
import java.util.Map;

public interface ZhuMuAPIProvider {

    Meeting getZhuMuTokenInfo(Map<String, Object> paramsMap);
}
