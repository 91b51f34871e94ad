/*
 * Declares the Retrofit contract for the app's HTTP API: each function or annotated property maps
 * one endpoint, its HTTP method, path, query keys and body type onto a Kotlin signature. A caller
 * gets an implementation from a Retrofit instance, calls a method to obtain an unexecuted Call,
 * then runs it with execute or enqueue and reads the decoded wrapper such as DataEntity or
 * ListEntity. Relative paths resolve against the Retrofit base URL, so the v2 and v3 prefixes
 * written here become part of each request path. Paged endpoints take either page and rows or a
 * last_id style cursor, and the caller keeps that paging state between calls. Request classes go
 * out as bodies or query values, and the configured converter turns responses into the listed
 * response classes.
 */
package com.gartenix.moreschool.network.interfaces

import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.PlayBean
import com.gartenix.moreschool.entities.requests.RAccount
import com.gartenix.moreschool.entities.requests.RAffair
import com.gartenix.moreschool.entities.requests.RAnchor
import com.gartenix.moreschool.entities.requests.RAnchorTime
import com.gartenix.moreschool.entities.requests.RBankcard
import com.gartenix.moreschool.entities.requests.RCMessage
import com.gartenix.moreschool.entities.requests.RCode
import com.gartenix.moreschool.entities.requests.RComment
import com.gartenix.moreschool.entities.requests.RCoupon
import com.gartenix.moreschool.entities.requests.RCourseMain
import com.gartenix.moreschool.entities.requests.RFastPayInfo
import com.gartenix.moreschool.entities.requests.RKnowledgeLibrarySaveFav
import com.gartenix.moreschool.entities.requests.RLike
import com.gartenix.moreschool.entities.requests.RMessage
import com.gartenix.moreschool.entities.requests.ROrderRecord
import com.gartenix.moreschool.entities.requests.RPay
import com.gartenix.moreschool.entities.requests.RShortVideo
import com.gartenix.moreschool.entities.requests.RSku
import com.gartenix.moreschool.entities.requests.RSolve
import com.gartenix.moreschool.entities.requests.RULogin
import com.gartenix.moreschool.entities.requests.RUserInfo
import com.gartenix.moreschool.entities.requests.SchemeBean
import com.gartenix.moreschool.entities.requests.TimerFinishBean
import com.gartenix.moreschool.entities.response.ChannelPromotionData
import com.gartenix.moreschool.entities.response.CouponResponse
import com.gartenix.moreschool.entities.response.CourseComment
import com.gartenix.moreschool.entities.response.CourseIndexFloor
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.DayUpdate
import com.gartenix.moreschool.entities.response.FeedbacBean
import com.gartenix.moreschool.entities.response.IndexFloor
import com.gartenix.moreschool.entities.response.InviteRankList
import com.gartenix.moreschool.entities.response.InviteRecordList
import com.gartenix.moreschool.entities.response.LearnPlan
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.ListEntityArray
import com.gartenix.moreschool.entities.response.MeditationComment
import com.gartenix.moreschool.entities.response.MemberInfo
import com.gartenix.moreschool.entities.response.ModuleList
import com.gartenix.moreschool.entities.response.ModuleTag
import com.gartenix.moreschool.entities.response.MoodLabelResponse
import com.gartenix.moreschool.entities.response.NationList
import com.gartenix.moreschool.entities.response.NewCourseDetails
import com.gartenix.moreschool.entities.response.PAudioMain
import com.gartenix.moreschool.entities.response.PBankcardBelong
import com.gartenix.moreschool.entities.response.PBanner
import com.gartenix.moreschool.entities.response.PBindWechat
import com.gartenix.moreschool.entities.response.PCMessage
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.entities.response.PCouponConversion
import com.gartenix.moreschool.entities.response.PCourseClassics
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PCourseRecentActivity
import com.gartenix.moreschool.entities.response.PDialogDetails
import com.gartenix.moreschool.entities.response.PFAQ
import com.gartenix.moreschool.entities.response.PFAQType
import com.gartenix.moreschool.entities.response.PGLCourse
import com.gartenix.moreschool.entities.response.PGiftDetail
import com.gartenix.moreschool.entities.response.PGiftTarget
import com.gartenix.moreschool.entities.response.PKnowledgeLibrary
import com.gartenix.moreschool.entities.response.PKnowledgeLibraryDetail
import com.gartenix.moreschool.entities.response.PLiveCourse
import com.gartenix.moreschool.entities.response.PLiveGroup
import com.gartenix.moreschool.entities.response.PLiveHistoryMessage
import com.gartenix.moreschool.entities.response.PMessageReceived
import com.gartenix.moreschool.entities.response.PMessageSent
import com.gartenix.moreschool.entities.response.PMessageType
import com.gartenix.moreschool.entities.response.PMonthlyTopic
import com.gartenix.moreschool.entities.response.POLogin
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.entities.response.PPack
import com.gartenix.moreschool.entities.response.PPay
import com.gartenix.moreschool.entities.response.PPopularizeMainly
import com.gartenix.moreschool.entities.response.PRebate
import com.gartenix.moreschool.entities.response.PReminder
import com.gartenix.moreschool.entities.response.PSceneDetails
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.entities.response.PSceneSKU
import com.gartenix.moreschool.entities.response.PSearch
import com.gartenix.moreschool.entities.response.PSearchWord
import com.gartenix.moreschool.entities.response.PServer
import com.gartenix.moreschool.entities.response.PSharer
import com.gartenix.moreschool.entities.response.PShortVideoItem
import com.gartenix.moreschool.entities.response.PSolve
import com.gartenix.moreschool.entities.response.PSpecialArea
import com.gartenix.moreschool.entities.response.PSpecialAreaInfo
import com.gartenix.moreschool.entities.response.PSpecifySection
import com.gartenix.moreschool.entities.response.PStudy
import com.gartenix.moreschool.entities.response.PTalkShow
import com.gartenix.moreschool.entities.response.PTalkShowSub
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.entities.response.PTicket
import com.gartenix.moreschool.entities.response.PTicketDetails
import com.gartenix.moreschool.entities.response.PTypeBankcardInfo
import com.gartenix.moreschool.entities.response.PTypeCoupon
import com.gartenix.moreschool.entities.response.PTypeMessageService
import com.gartenix.moreschool.entities.response.PTypeSearch
import com.gartenix.moreschool.entities.response.PUnReadNo
import com.gartenix.moreschool.entities.response.PUnread
import com.gartenix.moreschool.entities.response.PUserEdit
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.entities.response.PUserThumb
import com.gartenix.moreschool.entities.response.PVip
import com.gartenix.moreschool.entities.response.PVipSub
import com.gartenix.moreschool.entities.response.PWaitInfo
import com.gartenix.moreschool.entities.response.PWallet
import com.gartenix.moreschool.entities.response.PlayInfoDetails
import com.gartenix.moreschool.entities.response.PosterBean
import com.gartenix.moreschool.entities.response.PushResponse
import com.gartenix.moreschool.entities.response.RDevices
import com.gartenix.moreschool.entities.response.SettingBean
import com.gartenix.moreschool.entities.response.TimerDetails
import com.gartenix.moreschool.entities.response.TimerFinishResponse
import com.gartenix.moreschool.entities.response.TimerSchemeResponse
import com.gartenix.moreschool.entities.response.UserScene
import com.gartenix.moreschool.entities.response.Version
import com.gartenix.moreschool.entities.response.VipBuyList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit builds the implementation at runtime from these annotations. A malformed annotation,
 * such as an unmatched path placeholder, surfaces as an exception when that method is first parsed
 * rather than at compile time. The methods keep no state of their own, so each invocation yields
 * an independent Call that can be executed once and must be cloned to retry.
 */
interface RequestInterface {

    // 课程主页积极推广
    @GET("v2/home/banners")
    @Headers("Cache-Control:public ,max-age=20")
    fun homeBanners(
            @Query("modular") modular: Int
    ): Call<ListEntity<PBanner>>

    // 课程主页主推课程
    @GET("v2/home/weeklycourse")
    @Headers("Cache-Control:public ,max-age=20")
    fun weeklycourse(): Call<DataEntity<PCourseMain>>

    /**
     * 冥想课程详情模块
     */
    // 课程类目列表
    @GET("v3/course/moduleList")
    fun getModuleList(): Call<ListEntityArray<ModuleTag>>

    // 日常更新
    @GET("v3/meditation/dailyUpdate")
    fun getDayUpdate(): Call<ListEntityArray<DayUpdate>>

    // 每日推荐
    @GET("v3/meditation/dayRecommend")
    fun getDayRecommend(): Call<DataEntity<NewCourseDetails>>

    // 课程模块列表
    @GET("v3/course/module/{tag}")
    fun getModuleTag(
            @Path("tag") tag: String,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    // 榜单更多列表
    @GET("v3/course/floor/{id}")
    fun getMoreFloor(
            @Path("id") id: Int,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    // 课程楼层内容
    @GET("v3/meditation/indexFloor")
    fun getFloorList(): Call<DataEntity<IndexFloor>>

    // 课程楼层模块列表
    @GET("v3/meditation/floor/{id}")
    fun getFloorModuleList(
            @Path("id") id: Int,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    // 课程详情
    @GET("v3/meditation/goods/{sku}")
    fun getCourseDetails(
            @Path("sku") sku: String
    ): Call<DataEntity<NewCourseDetails>>

    // 修行计划详情
    @GET("v3/meditation/plan/{sku}")
    fun getPlanDetail(
            @Path("sku") sku: String
    ): Call<DataEntity<LearnPlan>>

    // 创建修行计划规则
    @POST("v3/meditation/joinStudyPlan")
    fun joinStudyPlan(
            @Query("sku") sku: String
    ): Call<DataEntity<PEntity>>

    // 短课/歌曲播放地址
    @GET("v3/meditation/playInfo/{sku}")
    fun getPlayDetails(
            @Path("sku") sku: String,
            @Query("resource_id") resource_id: String
    ): Call<DataEntity<PlayInfoDetails>>

    // 上报播放日志
    @POST("v3/meditation/playLog")
    fun playlog(
            @Body playBean: PlayBean
    ): Call<DataEntity<PEntity>>

    // 完成冥想计时
    @POST("v3/meditation/insightTimeSuccess")
    fun finishTimer(
            @Body timerFinishBean: TimerFinishBean
            ): Call<DataEntity<TimerFinishResponse>>

    // 课程购买评论列表
    @GET("v3/get/comments/list")
    fun getCommentList(
            @Query("sku") sku: String,
            @Query("resource_id") resource_id: Int? = null,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<CourseComment>>

    // 课程评论-创建
    @POST("v3/meditation/resourceComments")
    fun addresourceComments(
            @Body rComment: RComment
    ): Call<DataEntity<PEntity>>

    // 单课评论列表
    @GET("v3/meditation/resourceComments")
    fun getResourceCommentList(
            @Query("resource_id") resource_id: String,
            @Query("last_id") last_id: Int
    ): Call<DataEntity<MeditationComment>>

    // 课程点赞
    @POST("v3/meditation/resourceLike")
    fun addLike(
            @Query("resource_id") resource_id: String
    ): Call<DataEntity<PEntity>>

    // 删除课程点赞
    @DELETE("v3/meditation/resourceLike")
    fun delLike(
            @Query("resource_id") resource_id: String
    ): Call<DataEntity<PEntity>>

    // 单节点赞
    @PUT("v3/meditation/resourceCommentLike")
    fun doResourceCommentLike(
            @Query("comment_id") comment_id: Int
    ): Call<DataEntity<PEntity>>

    // 保存计时方案
    @POST("v3/meditation/addPreset")
    fun saveScheme(
            @Body schemeBean: SchemeBean
            ): Call<DataEntity<PEntity>>

    // 更新计时方案
    @PUT("v3/meditation/updatePreset")
    fun updateTimer(
            @Body schemeBean: SchemeBean
            ): Call<DataEntity<PEntity>>

    // 删除计时方案
    @DELETE("v3/meditation/deletePreset")
    fun delTimer(
            @Query("p_id") p_id: String
    ): Call<DataEntity<PEntity>>

    // 计时方案列表
    @GET("v3/meditation/insightTimeList")
    fun getTimerList(
            @Query("type") type: String,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<TimerSchemeResponse>>

    // 计时方案详情
    @GET("v3/meditation/insightTimeDetails")
    fun getTimerDetails(
            @Query("id") id: Int
    ): Call<DataEntity<TimerDetails>>

    // 课程收藏列表
    @GET("v3/meditation/favorites")
    fun getMeditationCollect(
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    // 课程订阅
    @POST("v3/meditation/favorites")
    fun addCollect(
            @Query("sku") sku: String
    ): Call<DataEntity<PEntity>>

    // 取消课程订阅
    @DELETE("v3/meditation/favorites")
    fun delCollect(
            @Query("sku") sku: String
    ): Call<DataEntity<PEntity>>

    // 课程历史列表
    @GET("v3/meditation/userHistory")
    fun getMeditationHistory(
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    // 首页搜索结果
    @POST("v3/course/search")
    fun courseSearchResult(
            @Query("keyword") keyword: String,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    // 冥想搜索结果
    @POST("v3/meditation/search")
    fun meditationSearchResult(
            @Query("keyword") keyword: String,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    // 用户订阅场景
    @GET("v3/meditation/userScene")
    fun getuserScene(): Call<DataEntity<UserScene>>

    // 场景列表
    @GET("v3/meditation/sceneList")
    fun getsceneList(): Call<ListEntityArray<UserScene>>

    // 用户订阅场景
    @POST("v3/meditation/userScene")
    fun userScene(
            @Query("sceneid") sceneid: Int?
    ): Call<DataEntity<PEntity>>

    // 兑换卡
    @POST("v3/meditation/cardExchange")
    fun cardExchange(
            @Query("code") code: String
    ): Call<DataEntity<PEntity>>

    // 用户会员信息
    @GET("v3/meditation/memberInfo")
    fun getMemberInfo(): Call<DataEntity<MemberInfo>>

    // 购买会员列表
    @GET("v3/meditation/buyVipList")
    fun getbuyVipList(): Call<ListEntityArray<VipBuyList>>

    // 邀请排行榜
    @GET("v3/meditation/inviteRankList")
    fun inviteRankList(): Call<DataEntity<InviteRankList>>

    // 邀请记录
    @GET("v3/meditation/inviteRecord")
    fun inviteRecord(): Call<DataEntity<InviteRecordList>>

    // 获取开机广告位
    @GET("v3/course/indexAds")
    fun courseHomeBanners(@Query("modular") modular: Int, @Query("mtag") mtag: String): Call<ListEntityArray<IndexFloor.IndexFloorAdsBean>>

    // 获取app设置
    @GET("v3/meditation/settings")
    fun getSettings(): Call<ListEntityArray<SettingBean>>

    // 提交反馈
    @POST("v3/meditation/userResearchData")
    fun addFeedback(
            @Query("data") data: String,
            @Query("label") label: String): Call<DataEntity<PEntity>>

    // 获取反馈
    @GET("v3/meditation/userResearchInfo")
    fun getFeedbackList(
            @Query("label") label: String
    ): Call<DataEntity<FeedbacBean>>

    // 心情标签列表
    @GET("v3/group/label/list")
    fun getMoodLabelList(
            @Query("mark") mark: String
    ): Call<DataEntity<MoodLabelResponse>>

    // 课程短视频列表
    @GET("v3/course/shortVideo/{sku}")
    fun getShortVide(
            @Path("sku") sku: String,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<ListEntity<PTalkShowSub>>

    /**
     * 以下老接口
     */
    // 课程无忧限时免费
    @GET("v2/home/freelimit")
    @Headers("Cache-Control:public ,max-age=20")
    fun courseFreeLimit(): Call<ListEntity<PCourseMain>>

    // 校友推荐
    @GET("v2/home/alumnirecommendation")
    @Headers("Cache-Control:public ,max-age=20")
    fun alumnirecommendation(): Call<ListEntity<PCourseMain>>

    // 课程无忧近期活动
    @GET("v2/home/recentactivitylist")
    @Headers("Cache-Control:public ,max-age=20")
    fun courseRecentactivitylist(): Call<ListEntity<PCourseRecentActivity>>

    // 近期活动列表
    @GET("v2/recentactivity")
    fun courseRecentactivityList(@Query("last_id") last_id: Int): Call<ListEntity<PCourseRecentActivity>>

    // 课程深读主题
    @GET("v2/home/shendu")
    @Headers("Cache-Control:public ,max-age=20")
    fun courseDepthSubject(): Call<ListEntity<PCourseMain>>

    // 课程无忧智慧
    @GET("v2/home/wisdoms")
    @Headers("Cache-Control:public ,max-age=20")
    fun courseWisdoms(): Call<ListEntity<PCourseMain>>

    // 智慧课堂列表
    @GET("v2/wisdom_classes")
    fun wisdomClasses(
            @Query("page") page: Int,
            @Query("rows") rows: Int,
            @Query("is_index") is_index: Int
    ): Call<ListEntity<PCourseMain>>

    // 智慧课程列表
    @GET("v2/wisdom_lessons")
    fun wisdomLessons(
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<ListEntity<PCourseMain>>

    // 课程譽品
    @GET("v2/home/jingpin")
    @Headers("Cache-Control:public ,max-age=20")
    fun courseClassics(): Call<ListEntity<PCourseClassics>>

    // 譽品集合
    @GET("v2/jingpins/{sign}")
    fun courseClassicsSub(
            @Path("sign") sing: String,
            @Query("last_id") last_id: Int
    ): Call<ListEntity<PCourseMain>>

    // 无忧大咖
    @GET("v2/home/vipcourse")
    @Headers("Cache-Control:public ,max-age=20")
    fun viphost(@Query("page") page: Int): Call<ListEntity<PCourseMain>>

    // 成长学院导师列表
    @GET("v2/tutors")
    fun getTutorsList(
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<ListEntity<PCourseMain>>

    // 导师列表
    @GET("v2/tutors")
    fun mentorList(
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<ListEntity<PTeacherMain>>

    // 导师详情
    @GET("v2/tutors/{teacherId}")
    fun mentorDetails(@Path("teacherId") teacherId: String): Call<DataEntity<PTeacherMain>>

    // 成长学院课程列表
    @GET("v2/courses_growth_academy")
    fun coursesGrowthAcademy(
            @Query("page") page: Int
            , @Query("rows") rows: Int,
            @Query("is_index") is_index: Int
    ): Call<ListEntity<PCourseMain>>


    // 获取自定义栏目（一级）
    @GET("v2/home/section/label/index_1")
    fun getCustomClassifyOne(
            @Query("page") page: Int,
            @Query("rows") rows: Int,
            @Query("is_index") is_index: Int
    ): Call<ListEntity<PCourseMain>>

    // 获取自定义分类（三级）
    @GET("v2/home/section/label/index_3")
    fun getCustomClassifyThree(
            @Query("page") page: Int,
            @Query("rows") rows: Int,
            @Query("is_index") is_index: Int
    ): Call<ListEntity<PCourseMain>>

    // 获取自定义分类（二级）
    @GET("v2/home/section/label/index_2")
    fun getCustomClassifyTwo(
            @Query("page") page: Int,
            @Query("rows") rows: Int,
            @Query("is_index") is_index: Int
    ): Call<ListEntity<PCourseMain>>

    // 无忧打卡-页面底部按钮提示语
    @GET("v2/interfacetips")
    fun mainpageBottomReminder(): Call<DataEntity<PReminder>>

    // 无忧打卡—修行方案
    @GET("v2/home/packages")
    @Headers("Cache-Control:public ,max-age=20")
    fun mainpagePackages(): Call<DataEntity<PPack>>

    // 修行方案列表
    @GET("v2/packages")
    fun packages(@Query("last_id") last_id: Int): Call<ListEntity<PPack>>

    // 修心场景
    @GET("v2/home/maincourses")
    @Headers("Cache-Control:public ,max-age=20")
    fun popularizeMainly(): Call<ListEntity<PPopularizeMainly>>

    // 修行方案详情
    @GET("v2/packages/{sku}")
    fun packagesDetails(@Path("sku") sku: String): Call<DataEntity<PPack>>

    // 获取用户VIP权益领取剩余张数
    @get:GET("v2/getVip")
    val vip: Call<DataEntity<PVip>>

    // 用户进入请求跳转路径
    @GET("v2/vipGuideMap")
    fun vipGuideMap(): Call<DataEntity<PVip>>

    // 免费体验课程列表
    @GET("v2/getFreeExperience")
    fun getFreeExperience(
            @Query("page") page: Int,
            @Query("rows") rows: Int,
            @Query("modular") modular: Int
    ): Call<ListEntity<PCourseMain>>

    // 帮学
    // 帮学生成
    @POST("v2/add/help")
    fun addWaitHelp(
            @Query("c_id") value: Int
    ): Call<DataEntity<PWaitInfo>>

    // 帮学重新发起
    @POST("v2/add/help")
    fun reLaunchWaitHelp(
            @Query("c_id") value: Int,
            @Query("started_id") started_id: Int
    ): Call<DataEntity<PWaitInfo>>

    // 领援课程
    @POST("v2/receive/course/help")
    fun receiveCourseHelp(
            @Query("w_id") value: Int
    ): Call<DataEntity<PEntity>>

    // 读书营列表
    @GET("v2/freelimit")
    fun courseFreeLimitList(@Query("last_id") last_id: Int): Call<ListEntity<PCourseMain>>

    // 用户购买兑换卡券列表
    @GET("v2/user_coupons")
    fun getCouponList(
            @Query("act_id") act_id: String,
            @Query("price") price: String,
            @Query("connect_course") connect_course: Int
    ): Call<DataEntity<CouponResponse>>

    // 用户购买兑换券列表
    @GET("v2/user_coupons")
    fun getCouponList2(
            @Query("sku") sku: String,
            @Query("price") price: String,
            @Query("connect_course") connect_course: Int
    ): Call<DataEntity<CouponResponse>>

    // 获取优惠券
    @GET("v2/coupons")
    fun getCoupons(
            @Query("sku") sku: String,
            @Query("price") price: String,
            @Query("connect_course") connect_course: Int
    ): Call<ListEntity<PTypeCoupon>>

    // 优惠券删除
    @HTTP(method = "DELETE", path = "coupons", hasBody = true)
    fun deleteCoupon(@Body rCoupon: RCoupon): Call<DataEntity<PEntity>>

    // 购买门票
    @PUT("v2/bookticket")
    fun bookTicket(@Body rAffair: RAffair): Call<DataEntity<PEntity>>

    // 预约活动
    @POST("v2/reserveact")
    fun getTicketByVip(@Body rSku: RSku): Call<DataEntity<PEntity>>

    // 门票场次详情
    @GET("v2/acttickets/{act_id}")
    fun actticketsDetails(@Path("act_id") act_id: Int, @Query("live_id") live_id: Int, @Query("sku") sku: String): Call<DataEntity<PSceneDetails>>

    // 门票列表
    @GET("v2/acttickets")
    fun acttickets(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PSceneMain>>

    // 购买过的门票列表
    @GET("v2/useracttickets")
    fun userActtickets(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PSceneMain>>

    // 购买过的门票场次详情
    @GET("v2/useracttickets/{t_id}")
    fun userActticketDetails(@Path("t_id") t_id: Int): Call<DataEntity<PSceneDetails>>

    // 门票场次SKU列表
    @GET("v2/ticketsite/{act_id}")
    fun actticketsSKUList(@Path("act_id") act_id: Int): Call<DataEntity<PSceneSKU>>

    // 门票列表
    @GET("v2/acttickets")
    fun homeActtickets(): Call<ListEntity<PSceneMain>>

    // 获取关键词搜索
    @GET("v2/hotsearch")
    fun hotSearch(): Call<ListEntity<String>>

    // 搜索词
    @GET("v2/search/words")
    fun getSearchWord(): Call<DataEntity<PSearchWord>>

    // 开营公告
    @GET("v2/commodity/{commodityId}")
    fun campDetails(@Path("commodityId") commodityId: String, @Query("live_id") live_id: Int): Call<DataEntity<PCourseDetails>>

    // 课程详情
    @GET("v2/goods/{sku}")
    fun courseDetails(@Path("sku") sku: String, @Query("live_id") live_id: Int): Call<DataEntity<PCourseDetails>>

    // 云课堂预约
    @PUT("v2/booklive")
    fun bookLive(@Body rAffair: RAffair): Call<DataEntity<PEntity>>

    // 精品课程或咨询课程
    @GET("v2/getTypeGoods")
    fun getTypeGoods(@Query("page") page: Int, @Query("rows") rows: Int, @Query("sign") sign: String): Call<ListEntity<PCourseMain>>

    // 查看评价
    @GET("v2/commodity/{commodityId}/comments")
    fun getOnlineComments(
            @Path("commodityId") commodityId: Int,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<ListEntity<PComment>>

    // 课程轮播评论
    @GET("v2/appoint_comments/{sku}")
    fun getComments(@Path("sku") sku: String, @Query("page") page: Int, @Query("rows") rows: Int, @Query("comment_id") comment_id: Int): Call<ListEntity<PComment>>

    // 单集课程评论
    @GET("v2/comments/{sku}/vod/{resourceId}")
    fun getCourseSingleEpisodeComments(@Path("sku") sku: String, @Path("resourceId") resourceId: String, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PComment>>

    // 直播课程评论
    @POST("v2/comments/{sku}")
    fun submitComments(@Path("sku") sku: String, @Body rComment: RComment): Call<DataEntity<PEntity>>

    // 直播课程评论点赞
    @PUT("v2/comments/like")
    fun commentLike(@Body rLike: RLike): Call<DataEntity<PEntity>>

    // 短视频评论列表
    @GET("v2/video_comments/{videoId}")
    fun getVideoComments(@Path("videoId") videoId: Int, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PComment>>

    // 短视频评论
    @POST("v2/video_comments/{videoId}")
    fun submitShortVideoComments(@Path("videoId") videoId: Int, @Body rComment: RComment): Call<DataEntity<PComment>>

    // 导师专区资源列表
    @GET("v2/getTeacherSpecialResources")
    fun getTeacherSpecialResources(@Query("page") page: Int, @Query("rows") rows: Int, @Query("type") type: Int, @Query("id") id: Int): Call<ListEntity<PCourseMain>>

    // 导师专区列表
    @GET("v2/getTeacherSpecialList")
    fun getTeacherSpecial(): Call<ListEntity<PSpecialArea>>

    // 导师专区详情
    @GET("v2/getTeacherSpecialDetails")
    fun getTeacherSpecialDetails(@Query("id") id: Int): Call<DataEntity<PSpecialAreaInfo>>

    // 创建门票订单
    @POST("v2/actorders")
    fun createTicketOrder(@Body rOrderRecord: ROrderRecord): Call<DataEntity<POrderRecord>>

    /**
     * 根据关键词搜索
     */
    @GET("v2/search")
    fun search(@Query("keyword") keyword: String): Call<ListEntity<PTypeSearch>>

    /**
     * 根据关键词搜索
     */
    @GET("v2/trisearch")
    fun searchAll(@Query("keyword") keyword: String): Call<DataEntity<PSearch>>

    /**
     * 模糊搜索课程
     */
    @GET("v2/course_search")
    fun searchCourse(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseMain>>

    /**
     * 模糊搜索导师
     */
    @GET("v2/tutor_search")
    fun searchMentor(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PTeacherMain>>

    /**
     * 模糊搜索云课堂
     */
    @GET("v2/commodity_search")
    fun searchOnlineCamp(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseMain>>

    /**
     * 模糊搜索活动
     */
    @GET("v2/activity_search")
    fun searchScene(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PSceneMain>>

    /**
     * 根据关键词模糊搜索已购课程
     */
    @GET("v2/purchased_search")
    fun purchasedSearch(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseDetails>>

    // 清除缓存
    @DELETE("redis")
    fun cleanCache(): Call<DataEntity<PEntity>>

    // 获取用户绑定的银行卡的归属
    @GET("v2/banknames/{bank_card_no}")
    fun discernBankcardBelong(@Path("bank_card_no") bank_card_no: String): Call<DataEntity<PBankcardBelong>>

    // 获取用户绑定的所有银行卡列表
    @GET("v2/bankcards")
    fun getBankcardList(): Call<ListEntity<PTypeBankcardInfo>>

    // 绑定银行卡
    @POST("v2/bankcards")
    fun bindBankcard(@Body rBankcard: RBankcard): Call<DataEntity<PTypeBankcardInfo>>

    // 解绑银行卡
    @DELETE("bankcards/{bankcard_id}")
    fun unbindBankcard(@Path("bankcard_id") bankcard_id: String): Call<DataEntity<PEntity>>

    // 发送验证码
    @POST("v2/users/code")
    fun code(@Body rCode: RCode): Call<DataEntity<PEntity>>

    // 更换绑定
    @POST("v2/users/changebinding")
    fun changeBind(@Body rAccount: RAccount): Call<DataEntity<PEntity>>

    // 第三方登录信息
    @POST("v2/users/otherlogin")
    fun thirdLogin(@Body rOLgoin: RAccount): Call<DataEntity<POLogin>>

    // 用户登录并获取基本信息
    @POST("v2/users/login")
    fun userLogin(@Body rULogin: RULogin): Call<DataEntity<POLogin>>

    // 微信登录(后台做合并请求)
    @PUT("v2/merge_user_wechat")
    fun mergeUserWechat(@Body rAccount: RAccount): Call<DataEntity<PBindWechat>>

    // 手机号登陆(后台做合并请求)
    @PUT("v2/merge_user_mobile")
    fun mergeUserMobile(@Body rULogin: RULogin): Call<DataEntity<POLogin>>

    // 用户更改手机号
    @PUT("v2/change_mobile")
    fun changeMobile(@Body rULogin: RULogin): Call<DataEntity<POLogin>>

    // 获取用户信息
    @Headers("Cache-Control:public ,max-age=20")
    @GET("v2/users")
    fun userInfo(): Call<DataEntity<PUserInfo>>

    //  获取钱包帮学记录
    @GET("v2/mobeipay/orders")
    fun expend(@Query("last_id") last_id: Int): Call<ListEntity<PWallet>>

    // 获取钱包指导记录
    @GET("v2/mobeiorders")
    fun income(@Query("last_id") last_id: Int): Call<ListEntity<PWallet>>

    // 获取推广奖励记录
    @GET("v2/rebate")
    fun getRebate(@Query("sku") sku: String): Call<DataEntity<PRebate>>

    // 多文件上传
    @Multipart
    @POST("v2/files")
    fun uploadMultiFile(@Part("type") type: Int, @Part params: List<@JvmSuppressWildcards MultipartBody.Part>): Call<DataEntity<PUserThumb>>

    // 用户登录信息拓展
    @get:GET("v2/useroption")
    val userEditInfo: Call<DataEntity<PUserEdit>>

    // 用户信息编辑更改
    @PUT("v2/users/{user_id}/update")
    fun updateUserInfo(@Path("user_id") user_id: Int, @Body rUserInfo: RUserInfo): Call<DataEntity<PEntity>>

    // 用户注销
    @GET("v2/users/{user_id}")
    fun exitAccount(@Path("user_id") user_id: Int): Call<DataEntity<PEntity>>

    // 修改头像
    @Multipart
    @POST("v2/files")
    fun changeUserHeadThumb(@Part file: MultipartBody.Part): Call<DataEntity<PUserThumb>>

    // 已购课程
    @GET("v2/users/{user_id}/medias")
    fun studyPurchased(
            @Path("user_id") user_id: Int,
            @Query("last_id") last_id: Int
    ): Call<ListEntity<PStudy>>

    // 用户门票列表
    @GET("v2/users/{user_id}/tickets")
    fun studyTicket(
            @Path("user_id") user_id: Int,
            @Query("last_id") last_id: Int
    ): Call<ListEntity<PTicket>>

    // 已订阅课程列表
    @GET("v2/users/{user_id}/medias")
    fun studyUserPurchased(
            @Path("user_id") user_id: Int,
            @Query("last_id") last_id: Int
    ): Call<ListEntity<PCourseMain>>

    // 领取课程
    @GET("v2/users/givenmedias")
    fun studyUserGiftCourse(@Query("last_id") last_id: Int): Call<ListEntity<PCourseMain>>

    // 创建订单
    @POST("v2/orders")
    fun ordersRecord(@Body rOrderRecord: ROrderRecord): Call<DataEntity<POrderRecord>>

    // 月度专题
    @GET("v2/banners/monthly_topic")
    fun monthlyTopic(@Query("mtb_type") mtb_type: Int): Call<DataEntity<PMonthlyTopic>>
    // 月度专题Banner列表
    @GET("v2/banners/getMonthlyTopicBannersArr")
    fun getMonthlyTopicBannersArr(): Call<ListEntity<PMonthlyTopic>>
    // 月度专题课程列表
    @GET("v2/monthly_topic_courses")
    fun monthlyTopicCourses(
            @Query("page") page: Int,
            @Query("rows") rows: Int,
            @Query("id") id: Int
    ): Call<ListEntity<PCourseMain>>

    /**
     * 根据sku返回课程信息
     */
    @GET("v3/get/goods/info")
    fun newCourseDetails(
            @Query("sku") sku: String,
            @Query("live_id") live_id: Int
    ): Call<DataEntity<PCourseDetails>>

    /**
     * 获取已购课程列表
     */
    @GET("v2/users/case/list")
    fun usersCaseList(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseDetails>>

    /**
     * 兑换券兑换
     */
    @POST("exchange/operation")
    fun exchangeOperation(@Query("code") value: String): Call<ListEntity<PCouponConversion>>

    /**
     * 首页美好课程
     */
    @GET("v2/home/meihao")
    @Headers("Cache-Control:public ,max-age=20")
    fun goodliveCourse(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PGLCourse>>

    /**
     * 通知
     */
    @GET("v2/pushmessages")
    fun getMessages(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PMessageType>>

    /**
     * Marks one push message using the RCMessage body. The id is a Long, so it is written into the
     * path as decimal text, for example 4294967296 gives v2/pushmessages/4294967296, which an Int
     * could not hold.
     */
    @PUT("v2/pushmessages/{id}")
    fun changeMessagesStatus(@Path("id") id: Long, @Body rcMessage: RCMessage): Call<DataEntity<PMessageType>>

    @PUT("v2/pushmessages/readPushMessages/all")
    fun changeMessagesStatusAll(): Call<DataEntity<PMessageType>>

    /**
     * Reuses the RCMessage body type from changeMessagesStatus but targets a different path,
     * carries no id in the URL and decodes only the generic PEntity result.
     */
    @PUT("v2/appointment_stat")
    fun changeLiveMessagesStatus(@Body rcMessage: RCMessage): Call<DataEntity<PEntity>>

    /**
     * The Kotlin parameter is named last_id, but the value is sent under the query key last_time
     * as a Long. For example, 1700 produces v2/receivecomments?last_time=1700.
     */
    @GET("v2/receivecomments")
    fun messageUserReceived(@Query("last_time") last_id: Long): Call<ListEntity<PMessageReceived>>

    /**
     * Pages with an Int sent under the key last_id, unlike messageUserReceived, which sends a Long
     * under last_time. The caller feeds the cursor from one page into the next request.
     */
    @GET("v2/owncomments")
    fun messageUserSent(@Query("last_id") last_id: Int): Call<ListEntity<PMessageSent>>

    /**
     * Sends RPay to v2/pays. actPays and actZeroPays take the same RPay type and return the same
     * PPay type, so the chosen method alone decides which endpoint handles the payment.
     */
    @POST("v2/pays")
    fun pays(@Body rPay: RPay): Call<DataEntity<PPay>>

    /**
     * Same body and response types as pays, but posted to v2/actpays. Switching between the two
     * changes only the path in the request.
     */
    @POST("v2/actpays")
    fun actPays(@Body rPay: RPay): Call<DataEntity<PPay>>

    /**
     * Third payment variant sharing RPay and PPay with pays and actPays. It posts to
     * v2/act_zero_pays.
     */
    @POST("v2/act_zero_pays")
    fun actZeroPays(@Body rPay: RPay): Call<DataEntity<PPay>>

    /**
     * Plain GET with no parameters. The response is decoded as a single PServer inside DataEntity.
     */
    @GET("v2/customservice")
    fun customservice(): Call<DataEntity<PServer>>

    /**
     * POST with only query parameters and no body, so Retrofit attaches an empty body. For
     * example, value "abc", goods_type 1 and sharing_type 2 produce
     * v2/shareStatistics?value=abc&goods_type=1&sharing_type=2, with value URL-encoded.
     */
    @POST("v2/shareStatistics")
    fun shareStatistics(@Query("value") value: String, @Query("goods_type") goods_type: Int, @Query("sharing_type") sharing_type: Int): Call<DataEntity<PEntity>>

    /**
     * Looks up PSharer for one sku, which is passed as a query value. Reserved characters in the
     * sku are percent-encoded by Retrofit.
     */
    @GET("v2/sharer")
    fun sharer(@Query("sku") sku: String): Call<DataEntity<PSharer>>

    /**
     * Parameterless GET decoded into a single Version object.
     */
    @GET("v2/versions")
    fun getVersion(): Call<DataEntity<Version>>

    /**
     * Posts an RDevices instance as the JSON or other converter-produced body. The response
     * carries only the generic PEntity result.
     */
    @POST("v2/devices")
    fun submitDevicesInfo(@Body rDevices: RDevices): Call<DataEntity<PEntity>>

    /**
     * Adds a favourite through RKnowledgeLibrarySaveFav. getSvlFavorites reads these favourites
     * back, and deleteSvlFavorites removes one by repository id.
     */
    @POST("v2/svl_favorites")
    fun svlSaveFavorites(@Body rCourseMain: RKnowledgeLibrarySaveFav): Call<DataEntity<PEntity>>

    /**
     * Paged list with the same 20-second Cache-Control request header as the home endpoints. A
     * cache in the client chain may therefore answer repeated calls with identical page and rows.
     */
    @GET("v2/repositories")
    @Headers("Cache-Control:public ,max-age=20")
    fun knowledgeLibrary(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PKnowledgeLibrary>>

    /**
     * The repository id fills the path and paging goes in the query. For example, 7, 1 and 20 give
     * v2/repositories/7?page=1&rows=20, and the result may also be served from a cache for up to
     * 20 seconds.
     */
    @GET("v2/repositories/{repositoryId}")
    @Headers("Cache-Control:public ,max-age=20")
    fun knowledgeLibraryDetail(@Path("repositoryId") repositoryId: Int, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PKnowledgeLibraryDetail>>

    /**
     * Reads back the favourites saved through svlSaveFavorites, decoded as PCourseDetails items
     * rather than the knowledge-library types.
     */
    @GET("v2/svl_favorites")
    fun getSvlFavorites(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseDetails>>

    /**
     * Posts RCourseMain to v2/favorites. saveWatchRecord sends the same body type to v2/histories,
     * and getFavorites and getHistories list the respective results.
     */
    @POST("v2/favorites")
    fun saveFavorites(@Body rCourseMain: RCourseMain): Call<DataEntity<PEntity>>

    /**
     * Same RCourseMain body as saveFavorites. Only the v2/histories path distinguishes a watch
     * record from a favourite.
     */
    @POST("v2/histories")
    fun saveWatchRecord(@Body rCourseMain: RCourseMain): Call<DataEntity<PEntity>>

    /**
     * The path has no v2 segment, so it resolves directly under the base URL. The Int id is
     * written as decimal text into the path.
     */
    @DELETE("svl_favorites/{repositoryId}")
    fun deleteSvlFavorites(@Path("repositoryId") repositoryId: Int): Call<DataEntity<PEntity>>

    /**
     * Removes a favourite by sku in the path. Retrofit percent-encodes the value, so a sku
     * containing "/" becomes %2F and stays a single segment.
     */
    @DELETE("v2/favorites/{sku}")
    fun deleteFavorites(@Path("sku") sku: String): Call<DataEntity<PEntity>>

    /**
     * Posts an RAnchor body to v2/anchors. The response is only the generic PEntity result.
     */
    @POST("v2/anchors")
    fun anchors(@Body rAnchor: RAnchor): Call<DataEntity<PEntity>>

    /**
     * v3 counterpart that posts an RAnchorTime body instead of RAnchor. It returns the same
     * PEntity result.
     */
    @POST("v3/user/behaviors/time/add")
    fun addBehaviorsTime(@Body anchorTime: RAnchorTime): Call<DataEntity<PEntity>>

    /**
     * Parameterless GET whose single result is decoded as PDialogDetails.
     */
    @GET("v2/dailyeggs")
    fun getDialogData(): Call<DataEntity<PDialogDetails>>

    /**
     * Paged history list returning PCourseMain items. These are the records written by
     * saveWatchRecord.
     */
    @GET("v2/histories")
    fun getHistories(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseMain>>

    /**
     * Paged favourite list returning PCourseMain items. These are the records written by
     * saveFavorites.
     */
    @GET("v2/favorites")
    fun getFavorites(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseMain>>

    /**
     * Besides paging, it takes the same modular query key used by homeBanners and
     * getFreeExperience, sent as an Int.
     */
    @GET("v2/recentcourse")
    fun getRecentcourses(@Query("page") page: Int, @Query("rows") rows: Int, @Query("modular") modular: Int): Call<ListEntity<PCourseMain>>

    /**
     * Decodes into PCourseRecentActivity, the same item type as courseRecentactivitylist and
     * liveCourses, so the same list handling can serve all three.
     */
    @GET("v2/reviewList")
    fun reviewList(@Query("page") page: Int, @Query("rows") rows: Int, @Query("modular") modular: Int): Call<ListEntity<PCourseRecentActivity>>

    /**
     * Counter endpoint decoded as PUnReadNo. likeUnreadCount uses the same type for the like
     * counter.
     */
    @GET("v2/unread_comment_counter")
    fun commentUnreadCount(): Call<DataEntity<PUnReadNo>>

    /**
     * Like-side twin of commentUnreadCount, with the same response type and no parameters.
     */
    @GET("v2/unread_like_counter")
    fun likeUnreadCount(): Call<DataEntity<PUnReadNo>>

    /**
     * Paged list of PCMessage items. The id of each item is what commentUnreadStatus expects in
     * its path.
     */
    @GET("v2/user_comments")
    fun commentList(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCMessage>>

    /**
     * Like-side twin of commentList, using the same paging and the same PCMessage item type.
     */
    @GET("v2/user_likes")
    fun likeList(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCMessage>>

    /**
     * Updates one comment entry by id, with the new state in the RCMessage body. For example, id 5
     * gives PUT v2/user_comments/5.
     */
    @PUT("v2/user_comments/{userCommentId}")
    fun commentUnreadStatus(@Path("userCommentId") userCommentId: Int, @Body rCMessage: RCMessage): Call<DataEntity<PEntity>>

    /**
     * Like-side twin of commentUnreadStatus, sending the same RCMessage body type to
     * v2/user_likes/{userLikeId}.
     */
    @PUT("v2/user_likes/{userLikeId}")
    fun likeUnreadStatus(@Path("userLikeId") userLikeId: Int, @Body rCMessage: RCMessage): Call<DataEntity<PEntity>>

    /**
     * Takes four Int query values, all of which are always sent. Only callers decide what modular
     * and is_index mean for the list that comes back.
     */
    @GET("v2/livecourses")
    fun liveCourses(@Query("page") page: Int, @Query("rows") rows: Int, @Query("modular") modular: Int, @Query("is_index") is_index: Int): Call<ListEntity<PCourseRecentActivity>>

    /**
     * Pages through PLiveCourse entries for one live_id. The caller advances page while keeping
     * live_id fixed.
     */
    @GET("v2/live/course")
    fun getLiveCourse(@Query("page") page: Int, @Query("rows") rows: Int, @Query("live_id") live_id: Int): Call<ListEntity<PLiveCourse>>

    /**
     * POST with neither body nor parameters, so Retrofit sends an empty body and the server works
     * only from the request itself and its headers.
     */
    @POST("v2/live/usersign")
    fun getLiveGroup(): Call<DataEntity<PLiveGroup>>

    /**
     * POST that carries paging and live_id only in the query string, with an empty body. Results
     * decode as PLiveHistoryMessage items.
     */
    @POST("v2/live/playback/history/messages")
    fun getLiveHistoryMessage(@Query("page") page: Int, @Query("rows") rows: Int, @Query("live_id") live_id: Int): Call<ListEntity<PLiveHistoryMessage>>

    /**
     * Same four-parameter shape as liveCourses, but the items decode as PCourseMain.
     */
    @GET("v2/onlinecamp")
    fun onlineCamp(@Query("page") page: Int, @Query("rows") rows: Int, @Query("modular") modular: Int, @Query("is_index") is_index: Int): Call<ListEntity<PCourseMain>>

    /**
     * Posts RFastPayInfo and decodes PTypeBankcardInfo. fastPay accepts the same RFastPayInfo
     * type, so one instance can serve both requests.
     */
    @POST("v2/fastpaysms")
    fun getFastPaySms(@Body rFastPayInfo: RFastPayInfo): Call<DataEntity<PTypeBankcardInfo>>

    /**
     * Shares the RFastPayInfo body type with getFastPaySms. It returns only the generic PEntity
     * result.
     */
    @POST("v2/fastpay")
    fun fastPay(@Body rFastPayInfo: RFastPayInfo): Call<DataEntity<PEntity>>

    /**
     * The PUT body is a POrderRecord, the same type that ordersRecord and createTicketOrder
     * return. A result from either can therefore be sent here directly.
     */
    @PUT("v2/mobeipay")
    fun zeroPay(@Body pOrderRecord: POrderRecord): Call<DataEntity<PEntity>>

    /**
     * Pages through PGiftTarget entries for one forwarding_id. That id is taken from the items
     * returned by forwardingList.
     */
    @GET("v2/users/forwarding/details")
    fun forwardingDetails(@Query("page") page: Int, @Query("rows") rows: Int, @Query("forwarding_id") forwarding_id: Int): Call<ListEntity<PGiftTarget>>

    /**
     * Paged PGiftDetail list. Its entries supply the forwarding_id used by forwardingDetails.
     */
    @GET("v2/users/forwarding/list")
    fun forwardingList(@Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PGiftDetail>>

    /**
     * GET keyed only by live_id. The list items decode as the generic PEntity type.
     */
    @GET("v2/live/playback")
    fun getLivePlayback(@Query("live_id") live_id: Int): Call<ListEntity<PEntity>>

    /**
     * POST with the id in the query and an empty body. For example, 12 gives
     * v2/record/video/watch?id=12.
     */
    @POST("v2/record/video/watch")
    fun recordVideoWatch(@Query("id") id: Int): Call<DataEntity<PEntity>>

    /**
     * Declared as a property, so callers read meiHaoOrder without parentheses. Each read invokes
     * the getter and returns a fresh Call, which matters because a Call cannot be executed twice.
     */
    @get:GET("v2/jump/meihao/order")
    val meiHaoOrder: Call<ListEntity<PEntity>>

    /**
     * Works like meiHaoOrder: each property read yields a new, unexecuted Call.
     */
    @get:GET("v2/jump/meihao/information")
    val meiHaoInformation: Call<ListEntity<PEntity>>

    /**
     * Pages through the items for one label id and decodes them as ModuleList, the same type used
     * by getModuleTag and the other v3 module lists.
     */
    @GET("v3/label/sku/list")
    fun getMeditationlListByLabel(
            @Query("id") id: Int,
            @Query("page") page: Int,
            @Query("rows") rows: Int
    ): Call<DataEntity<ModuleList>>

    /**
     * Returns PCourseClassics items, the same type as courseClassics, with no parameters.
     */
    @GET("v2/getMeiHaoType")
    fun getMeiHaoType(): Call<ListEntity<PCourseClassics>>

    /**
     * Parameterless list of PTalkShow. The special_id expected by getTalkShowSpecialDetails comes
     * from these entries.
     */
    @GET("v2/home/special/list")
    fun getTalkShowSpecialList(): Call<ListEntity<PTalkShow>>

    /**
     * Pages the sub-items of one special_id as PTalkShowSub, the same type returned by
     * getShortVide.
     */
    @GET("v2/home/special/getDetails")
    fun getTalkShowSpecialDetails(@Query("page") page: Int, @Query("rows") rows: Int, @Query("special_id") special_id: Int): Call<ListEntity<PTalkShowSub>>

    /**
     * Combines a path id with a label query. For example, 9 and "a" give
     * v2/short/video/info/9?label=a, decoded as PCourseDetails.
     */
    @GET("v2/short/video/info/{id}")
    fun shortVideoDetails(@Path("id") id: Int, @Query("label") label: String): Call<DataEntity<PCourseDetails>>

    /**
     * Keyword search that pages with page and rows. The keyword is percent-encoded into the query.
     */
    @GET("v2/short_video_search")
    fun shortVideoSearch(@Query("keyword") keyword: String, @Query("page") page: Int, @Query("rows") rows: Int): Call<ListEntity<PCourseDetails>>

    /**
     * Parameterless audio home payload with the same 20-second Cache-Control header as the other
     * home endpoints.
     */
    @GET("v2/home/audios")
    @Headers("Cache-Control:public ,max-age=20")
    fun fmOnload(): Call<DataEntity<PAudioMain>>

    /**
     * Fixed-label variant of the v2/home/section/label family, with no paging parameters.
     */
    @GET("v2/home/section/label/video")
    fun getShortVideoList(): Call<ListEntity<PSpecifySection>>

    /**
     * Parameterless column list. The column ids it returns fill the path of
     * getShortVideoColumnData.
     */
    @GET("v2/index/video/column")
    fun getShortVideoColumn(): Call<ListEntity<PCourseMain>>

    /**
     * The column id goes in the path and the rest in the query. For example, 3, "a", 1, 10 and 0
     * give v2/index/video/column/data/3?label=a&page=1&rows=10&is_index=0, decoded as a
     * ListEntityArray of PShortVideoItem.
     */
    @GET("v2/index/video/column/data/{id}")
    fun getShortVideoColumnData(@Path("id") id: Int, @Query("label") label: String, @Query("page") page: Int, @Query("rows") rows: Int, @Query("is_index") is_index: Int): Call<ListEntityArray<PShortVideoItem>>

    /**
     * The label is passed as a query value here, whereas the index_1, index_2, index_3 and video
     * variants fix it in the path.
     */
    @GET("v2/home/section/label")
    fun getSpecifySection(@Query("page") page: Int, @Query("rows") rows: Int, @Query("is_index") is_index: Int, @Query("label") label: String): Call<ListEntity<PSpecifySection>>

    /**
     * GET with only the user id in the path. For example, 42 gives v2/users/42/logout.
     */
    @GET("v2/users/{user_id}/logout")
    fun logout(@Path("user_id") user_id: Int): Call<DataEntity<PEntity>>

    /**
     * The QR code string goes into the path percent-encoded, so characters such as "/" or "?"
     * cannot split or end the path.
     */
    @GET("v2/tickets/{ticket_qr_code}/cancel")
    fun verifyTicket(@Path("ticket_qr_code") ticket_qr_code: String): Call<DataEntity<PEntity>>

    /**
     * Looks up ticket details by a string id in the path, decoded as PTicketDetails.
     */
    @GET("v2/tickets/{user_resource_id}")
    fun ticketDetails(@Path("user_resource_id") user_resource_id: String): Call<DataEntity<PTicketDetails>>

    /**
     * Parameterless GET decoded as PVipSub. This is a different type from the PVip returned by the
     * vip property.
     */
    @GET("v2/vip")
    fun vipDetails(): Call<DataEntity<PVipSub>>

    /**
     * Parameterless GET decoded as PUnread, separate from the PUnReadNo counters.
     */
    @GET("v2/unreadletters")
    fun unreadLetters(): Call<DataEntity<PUnread>>

    /**
     * Property-style endpoint: every read of nationCode builds a new Call for the country code
     * list.
     */
    @get:GET("v3/setting/nationCode")
    val nationCode: Call<ListEntityArray<NationList>>

    /*打卡海报*/
    @GET("v3/meditation/clock/in/poster")
    fun getPoster(): Call<DataEntity<PosterBean>>

    /**
     * v3 course counterpart of getFloorList. It uses a different path prefix and decodes as
     * CourseIndexFloor instead of IndexFloor.
     */
    @GET("v3/course/indexFloor")
    fun getCourseIndexFloor(): Call<DataEntity<CourseIndexFloor>>

    /**
     * Reads the current push setting as PushResponse. setPushStatus posts to the same path, and
     * only the HTTP method tells the two apart.
     */
    @GET("v3/setting/push")
    fun getPushStatus(): Call<DataEntity<PushResponse>>

    /**
     * Read side of the marketting setting, using the same PushResponse type as getPushStatus. The
     * path spelling must match the server exactly.
     */
    @GET("v3/setting/marketting")
    fun getRecommendStatus(): Call<DataEntity<PushResponse>>

    /**
     * Writes the push setting as a query value on an empty-body POST. For example, status 1 gives
     * v3/setting/push?status=1.
     */
    @POST("v3/setting/push")
    fun setPushStatus(
            @Query("status") status: Int
    ): Call<DataEntity<PEntity>>

    /**
     * Write side of getRecommendStatus, shaped like setPushStatus but on the marketting path.
     */
    @POST("v3/setting/marketting")
    fun setRecommendStatus(
            @Query("status") status: Int
    ): Call<DataEntity<PEntity>>

    /**
     * Pages the v2/mails list by last_id. postMessageMoxiaobaoLetter posts to the same path and
     * returns the same list type.
     */
    @GET("v2/mails")
    fun getMessageMoxiaobaoLetter(@Query("last_id") last_id: Int): Call<ListEntity<PTypeMessageService>>

    /**
     * Parameterless category list. Category ids from it feed the path of getFAQList.
     */
    @GET("v2/faqcategories")
    fun getQuestionTypeList(): Call<ListEntity<PFAQType>>

    /**
     * 分类下的问题列表
     * faq_category_id  问题类型id
     */
    @GET("v2/faqcategory/{faq_category_id}")
    fun getFAQList(@Path("faq_category_id") faq_category_id: Int): Call<ListEntity<PFAQ>>

    /**
     * Parameterless list that decodes into the same PFAQ type as getFAQList.
     */
    @GET("v2/faqrecommend")
    fun getFAQRecommendList(): Call<ListEntity<PFAQ>>

    /**
     * Sends RSolve for one FAQ id in the path and decodes a PSolve result. For example, id 4 gives
     * PUT v2/faqs/4.
     */
    @PUT("v2/faqs/{faq_id}")
    fun solveQuestion(@Path("faq_id") faq_id: Int, @Body rSolve: RSolve): Call<DataEntity<PSolve>>

    /**
     * POST to the same v2/mails path that getMessageMoxiaobaoLetter reads. It answers with a list
     * of PTypeMessageService items.
     */
    @POST("v2/mails")
    fun postMessageMoxiaobaoLetter(@Body rMessage: RMessage): Call<ListEntity<PTypeMessageService>>

    @PUT("v2/talkShowIncrementViews")
    fun talkShowIncrementViews(@Query("id") id: Int): Call<DataEntity<PEntity>>

    /**
     * Same v2/freelimit path as courseFreeLimitList, but a POST with an RAffair body, so the
     * method alone separates the two requests.
     */
    @POST("v2/freelimit")
    fun freelimit(@Body rAffair: RAffair): Call<DataEntity<PEntity>>

    // 下载课程文件
    @GET
    @Streaming
    fun downloadCourse(@Url url: String): Call<ResponseBody>

    /**
     * Updates one short video by path id with an RShortVideo body. It returns PCourseDetails, the
     * type shortVideoDetails also uses.
     */
    @PUT("v2/short/video/{id}")
    fun handleShortVideo(@Path("id") id: Int, @Body body: RShortVideo): Call<DataEntity<PCourseDetails>>

    /**
     * Both values travel as Int query parameters on an empty-body POST. For example, id 8 and
     * is_follow 1 give v2/tutor/live/follow?id=8&is_follow=1.
     */
    @POST("v2/tutor/live/follow")
    fun liveFollow(@Query("id") id: Int, @Query("is_follow") is_follow: Int): Call<ListEntity<PEntity>>

    /**
     * Cached home list decoded as PTeacherMain, the same item type as mentorList and searchMentor.
     */
    @GET("v2/home/tutors")
    @Headers("Cache-Control:public ,max-age=20")
    fun homeMentorList(): Call<ListEntity<PTeacherMain>>

    /**
     * 用户获取分享海报及推广链接接口
     */
    @GET("v2/ChannelPromotion/getData")
    fun getChannelPromotionData(@Query("equipment_model") model: String?, @Query("equipment_version") version: String?): Call<DataEntity<ChannelPromotionData>>

    /**
     * Builds the same DELETE request on the redis path as cleanCache, and both decode the generic
     * PEntity result.
     */
    @DELETE("redis")
    fun redis(): Call<DataEntity<PEntity>>
}
