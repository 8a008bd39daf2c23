/*
 * Hands out service objects through static getters, one per service interface. Each getter first
 * calls the inherited onStart with the caller's Context and only then builds a fresh
 * implementation bound to that same Context. Nothing is cached or shared, so two calls return two
 * separate objects, and any state lives inside the implementations. The integral, notification,
 * file and service-flow interfaces sit in this same package and need no import, while their
 * implementations come from the impl subpackage.
 */
package com.cydetia.view.main.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.view.app.service.BadgePersonService;
import com.cydetia.view.app.service.H5TemplateService;
import com.cydetia.view.app.service.PerformanceService;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.service.QRService;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.app.service.impl.BadgePersonServiceImpl;
import com.cydetia.view.app.service.impl.H5TemplateServiceImpl;
import com.cydetia.view.app.service.impl.PerformanceServiceImpl;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.app.service.impl.QRServiceImpl;
import com.cydetia.view.app.service.impl.SignInServiceImpl;
import com.cydetia.view.app.service.impl.TopicServiceImpl;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.contact.service.impl.CommunityServiceImpl;
import com.cydetia.view.contact.service.impl.GroupServiceImpl;
import com.cydetia.view.contact.service.impl.PersonServiceImpl;
import com.cydetia.view.feed.service.BlogService;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.service.impl.BlogServiceImpl;
import com.cydetia.view.feed.service.impl.CommentServiceImpl;
import com.cydetia.view.feed.service.impl.FavoriteServiceImpl;
import com.cydetia.view.feed.service.impl.FeedActionServiceImpl;
import com.cydetia.view.feed.service.impl.FeedRangeServiceImpl;
import com.cydetia.view.feed.service.impl.FeedServiceImpl;
import com.cydetia.view.feed.service.impl.PlazaServiceImpl;
import com.cydetia.view.feed.service.impl.RecentContactServiceImpl;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.im.service.ZhuMuInfoService;
import com.cydetia.view.im.service.impl.MIMInfoServiceImpl;
import com.cydetia.view.im.service.impl.ZhuMuInfoServiceImpl;
import com.cydetia.view.kekai.service.WeiChongYiService;
import com.cydetia.view.kekai.service.impl.WeiChongYiServiceImpl;
import com.cydetia.view.login.service.AdService;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.login.service.impl.AdServiceImpl;
import com.cydetia.view.login.service.impl.LoginServiceImpl;
import com.cydetia.view.login.service.impl.WXLoginServiceImpl;
import com.cydetia.view.main.service.impl.FileServiceImpl;
import com.cydetia.view.main.service.impl.IntegralServiceImpl;
import com.cydetia.view.main.service.impl.NotificationHttpServiceImpl;
import com.cydetia.view.main.service.impl.ServiceFlowServiceImpl;
import com.cydetia.view.other.component.push.service.PushService;
import com.cydetia.view.other.component.push.service.impl.PushServiceImpl;
import com.cydetia.view.other.protocol.service.PortalProtocolService;
import com.cydetia.view.other.protocol.service.impl.PortalProtocolServiceImpl;
import com.cydetia.view.pay.service.PaymentService;
import com.cydetia.view.pay.service.impl.PaymentServiceImpl;
import com.cydetia.view.step.service.StepCountService;
import com.cydetia.view.step.service.impl.StepCountServiceImpl;

/**
 * Holds no fields of its own, and each getter follows the same two steps. A new service is added
 * by writing one more static method that calls onStart before the constructor, keeping the order
 * the existing getters use.
 */
public class ServiceFactory extends BaseServiceFactory {

	/**
	 * Because onStart runs before construction, whatever BaseServiceFactory does there has already
	 * happened by the time LoginServiceImpl receives the Context.
	 */
	public static LoginService getLoginService(Context context) {
		onStart(context);
		return new LoginServiceImpl(context);
	}
	
	public static PushService getPushService(Context context) {
		onStart(context);
		return new PushServiceImpl(context);
	}
	
	/**
	 * Returns a new PersonServiceImpl on each call, so callers that want one shared instance must
	 * keep the returned object themselves.
	 */
	public static PersonService getPersonService(Context context) {
		onStart(context);
		return new PersonServiceImpl(context);
	}
	public static TopicService getTopicService(Context context) {
		onStart(context);
		return new TopicServiceImpl(context);
	}
	
	public static MIMInfoService getMIMInfoService(Context context) {
		onStart(context);
		return new MIMInfoServiceImpl(context);
	}
	
	/**
	 * The method name says ZhuMuAPI, but the return type and implementation are ZhuMuInfoService
	 * and ZhuMuInfoServiceImpl, so callers look it up under this name.
	 */
	public static ZhuMuInfoService getZhuMuAPIService(Context context) {
		onStart(context);
		return new ZhuMuInfoServiceImpl(context);
	}
	
	public static CommunityService getCommunityService(Context context) {
		onStart(context);
		return new CommunityServiceImpl(context);
	}
	
	/**
	 * IntegralService resolves to this package without an import. The implementation returned here
	 * rewrites the locally stored member integral rows when asked.
	 */
	public static IntegralService getIntegralService(Context context) {
		onStart(context);
		return new IntegralServiceImpl(context);
	}
	/**
	 * Named getWXLoginInfoService while returning a WXLoginService backed by WXLoginServiceImpl.
	 */
	public static WXLoginService getWXLoginInfoService(Context context) {
		onStart(context);
		return new WXLoginServiceImpl(context);
	}
	public static PlazaService getPlazaService(Context context) {
		onStart(context);
		return new PlazaServiceImpl(context);
	}
	
	/**
	 * Feed, blog, favorite and comment services each get their own fresh object, so a screen using
	 * several of them holds separate instances that all received the same Context.
	 */
	public static FeedService getFeedService(Context context) {
		onStart(context);
		return new FeedServiceImpl(context);
	}
	
	public static BlogService getBlogService(Context context) {
		onStart(context);
		return new BlogServiceImpl(context);
	}
	
	public static AdService getAdService(Context context) {
		onStart(context);
		return new AdServiceImpl(context);
	}
	
	public static FavoriteService getFavoriteService(Context context) {
		onStart(context);
		return new FavoriteServiceImpl(context);
	}
	
	public static CommentService getCommentService(Context context) {
		onStart(context);
		return new CommentServiceImpl(context);
	}
	
	/**
	 * NotificationHttpServiceImpl forwards each request to the notification provider inside an
	 * MAsyncTask and hands results to the caller's handler rather than returning them.
	 */
	public static NotificationHttpService getNotificationHttpService(Context context) {
		onStart(context);
		return new NotificationHttpServiceImpl(context);
	}
	
	public static GroupService getGroupService(Context context) {
		onStart(context);
		return new GroupServiceImpl(context);
	}
	
	public static PortalService getPortalService(Context context) {
		onStart(context);
		return new PortalServiceImpl(context);
	}
	public static FeedActionService getFeedActionService(Context context) {
		onStart(context);
		return new FeedActionServiceImpl(context);
	}
	public static SignInService getSignInService(Context context) {
		onStart(context);
		return new SignInServiceImpl(context);
	}
	
	public static FeedRangeService getFeedRangeService(Context context) {
		onStart(context);
		return new FeedRangeServiceImpl(context);
	}
	
	/**
	 * The FileServiceImpl returned here asks the file provider for a short chain and, like the
	 * other implementations here, reports through a DataCallbackHandler.
	 */
	public static FileService getFileService(Context context) {
		onStart(context);
		return new FileServiceImpl(context);
	}
	
	public static RecentContactService getRecentContactService(Context context) {
		onStart(context);
		return new RecentContactServiceImpl(context);
	}
	
	/**
	 * Returns a ServiceFlowServiceImpl, whose getDistribution passes its four string arguments
	 * through to the service-flow provider in the same order.
	 */
	public static ServiceFlowService getServiceFlowService(Context context) {
		onStart(context);
		return new ServiceFlowServiceImpl(context);
	}
	
	public static PaymentService getPaymentService(Context context) {
		onStart(context);
		return new PaymentServiceImpl(context);
	}
	
	public static QRService getQRService(Context context) {
		onStart(context);
		return new QRServiceImpl(context);
	}
	
	public static BadgePersonService getBadgePersonService(Context context) {
		onStart(context);
		return new BadgePersonServiceImpl(context);
	}	
	
	/**
	 * The pattern continues with no extra checks: the context reaches onStart and the constructor
	 * exactly as the caller passed it, null included.
	 */
	public static StepCountService getStepCountService(Context context){
		onStart(context);
		return new StepCountServiceImpl(context);
	}
	
	public static PerformanceService getPerformanceService(Context context){
		onStart(context);
		return new PerformanceServiceImpl(context);
	}
	
	public static H5TemplateService getH5TemplateService(Context context){
		onStart(context);
		return new H5TemplateServiceImpl(context);
	}
	
	public static PortalProtocolService getPortalProtocolService(Context context){
		onStart(context);
		return new PortalProtocolServiceImpl(context);
	}	
	 /**
	  * Like the rest, the last getter builds a new WeiChongYiServiceImpl only after onStart has
	  * run.
	  */
	 public static WeiChongYiService getWeiChongYiService(Context context){
		onStart(context);
		return new WeiChongYiServiceImpl(context);
	 }
}
