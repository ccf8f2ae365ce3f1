/*
 * Stores the app's settings, one-time flags and small pieces of running state as typed key/value
 * pairs in a single private SharedPreferences file named "itime", opened through the held Context
 * on every call. Each getter reads one key and returns a hard-coded default while that key is
 * absent. Each setter opens a fresh editor, puts one value and commits it synchronously, so the
 * value is on disk and visible to every later read once the call returns. Many settings can be
 * reached under several method names: the later methods call the earlier getters and setters or
 * repeat their key strings, so names tied to one key share one stored value. Calls need no
 * particular order; a getter used before any setter simply yields its default.
 */
package com.mibenia.itime.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager{

	/**
	 * The only state this class keeps. Every read and write goes through it, so it must be
	 * non-null and usable for as long as this manager is used.
	 */
	private Context context;

	/**
	 * Only stores the Context; the preference file is not touched until the first get or set call,
	 * so a null Context is not caught here and fails later, at that first access.
	 */
	public PreferenceManager(Context context){
		this.context = context;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so the "itime" file belongs to this app alone. Every method
	 * in the class goes through here, so renaming the file would hide every stored value at once.
	 * It is public, so callers can also read keys that have no method of their own.
	 */
	public SharedPreferences getPreferences(){
		return context.getSharedPreferences("itime", 0);
	}

	/**
	 * Each setter takes its own editor and commits it straight away, so changing several settings
	 * means several separate file writes rather than one batch.
	 */
	private SharedPreferences.Editor newEditor(){
		return getPreferences().edit();
	}


	public void setIsfirstUse(boolean isfirstuse){
		SharedPreferences.Editor e =  newEditor();
		 e.putBoolean("isfirstuse", isfirstuse);
		// commit writes synchronously and blocks the calling thread until the file is stored, so
		// the flag is durable when the method returns. Every setter below follows the same
		// put-then-commit pattern, and each discards commit's boolean result.
		e.commit();
	}

	public boolean getIsfirstUse(){
		// Defaults to true, so an install that has never stored this flag reads as a first use
		// until a caller writes false.
		return getPreferences().getBoolean("isfirstuse", true);
	}
	
	public void setZenrinexMusicOn(boolean zenrinex_music_on){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("zenrinex_music_on", zenrinex_music_on);
		e.commit();
	}

	public boolean getZenrinexMusicOn(){
		// Defaults to true. isZenrinexMusicOn returns this same value.
		return getPreferences().getBoolean("zenrinex_music_on", true);
	}
	
	
	/**
	 * Also written by setFirstLaunch, and read by isFirstLaunch; it is a separate key from
	 * "isfirstuse".
	 */
	public void setIsfirstUseBratanix(boolean isfirstuse){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("isfirst_use_bratanix", isfirstuse);
		e.commit();
	}

	public boolean getIsfirstUseBratanix(){
		return getPreferences().getBoolean("isfirst_use_bratanix", true);
	}


	
	/**
	 * Also written by setShowHabitGuide and read by isShowHabitGuide. Like the other first-use
	 * flags it reads true until false is stored.
	 */
	public void setIsfirstUseHabit(boolean isfirst_use_habit){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("isfirst_use_habit", isfirst_use_habit);
		e.commit();
	}

	public boolean getIsfirstUseHabit(){
		return getPreferences().getBoolean("isfirst_use_habit", true);
	}

	/**
	 * A one-time flag on its own key that defaults to true, like the one after it.
	 */
	public void setIsfirstHasItoday(boolean isfirst_has_itoday){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("isfirst_has_itoday", isfirst_has_itoday);
		e.commit();
	}

	public boolean getIsfirstHasItoday(){
		return getPreferences().getBoolean("isfirst_has_itoday", true);
	}

	public void setIsfirstHasNutMedal(boolean isfirst_has_nut_medal){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("isfirst_has_nut_medal", isfirst_has_nut_medal);
		e.commit();
	}

	public boolean getIsfirstHasNutMedal(){
		return getPreferences().getBoolean("isfirst_has_nut_medal", true);
	}
	
		/**
		 * Also reached through setLaunchCount and getLaunchCount. Example: nothing stored gives 0;
		 * after setOpenTimes(3), getOpenTimes and getLaunchCount both return 3. Nothing here
		 * increments it; the caller supplies the new count.
		 */
		public void setOpenTimes(int open_times){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("open_times", open_times);
		e.commit();
	}

	public int getOpenTimes(){
		return getPreferences().getInt("open_times", 0);
	}
	
	/**
	 * pin_open is shared by setPinEnabled and setAppLock on the write side and by isPinEnabled and
	 * isLockEnabled on the read side; it reads false until set.
	 */
	public void setPinOpen(boolean pin_open){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("pin_open", pin_open);
		e.commit();
	}

	public boolean getPinOpen(){
		return getPreferences().getBoolean("pin_open", false);
	}


	/**
	 * Writes the "password" key, which is a different key from "user_password" used by
	 * setUserPassword and getSavedPassword; the two never see each other's value. Passing null to
	 * putString removes the key, after which the getter returns its default again.
	 */
	public void setPassword(String password){
		SharedPreferences.Editor e =  newEditor();
		e.putString("password", password);
		e.commit();
	}

	public String getPassword(){
		return getPreferences().getString("password","");
	}




	/**
	 * isFastMode returns this same value.
	 */
	public void setFastMode(boolean fast_mode){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("fast_mode", fast_mode);
		e.commit();
	}

	public boolean getFastMode(){
		return getPreferences().getBoolean("fast_mode", false);
	}


	/**
	 * The study-mode flag is also read through isHardStudyMode and isStudyModeEnabled and written
	 * through setStudyModeEnabled.
	 */
	public void setIsStudyMode(boolean is_study_mode){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("is_study_mode", is_study_mode);
		e.commit();
	}

	public boolean getIsStudyMode(){
		return getPreferences().getBoolean("is_study_mode", false);
	}


	public void setIsFocus(boolean is_focus){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("is_focus", is_focus);
		e.commit();
	}

	public boolean getIsFocus(){
		return getPreferences().getBoolean("is_focus", false);
	}
	
	/**
	 * Also written by setBasicMode; it reads false until set.
	 */
	public void setUseMode(boolean use_mode){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("use_mode", use_mode);
		e.commit();
	}

	public boolean getUseMode(){
		return getPreferences().getBoolean("use_mode", false);
	}


	/**
	 * Reads false while "use_new_plan" is absent. isScheduleEnabled returns this value, and
	 * isScheduleConfigured tells an absent key apart from a stored false.
	 */
	public boolean getUseNewPlan(){
		return getPreferences().getBoolean("use_new_plan", false);
	}





	public void setTodayStartDate(String today_start_date){
		SharedPreferences.Editor e =  newEditor();
		e.putString("today_start_date", today_start_date);
		e.commit();
	}

	public String getTodayStartDate(){
		// While nothing is stored this returns a fixed literal date in year-month-day form with
		// dashes, not an empty string, so callers never receive "" from this getter.
		return getPreferences().getString("today_start_date", "2021-08-01");
	}

	public void setTodayPlanId(long today_plan_id){
		SharedPreferences.Editor e =  newEditor();
		e.putLong("today_plan_id", today_plan_id);
		e.commit();
	}

	/**
	 * Also written by setSleepBindTypeId and read by getSleepBindTypeId and getSleepTypeId.
	 */
	public void setSleepRecordTypeId(long sleep_record_type_id){
		SharedPreferences.Editor e =  newEditor();
		e.putLong("sleep_record_type_id", sleep_record_type_id);
		e.commit();
	}

	public long getSleepRecordTypeId(){
		// -1 is returned while no id is stored; a stored -1 reads the same, so callers cannot tell
		// the two apart.
		return getPreferences().getLong("sleep_record_type_id", -1);
	}

	public void setHopeAge(int hope_age){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("hope_age", hope_age);
		e.commit();
	}

	public int getHopeAge(){
		// Defaults to 100. No range check is made on write, so any int passed to the setter is
		// stored as is.
		return getPreferences().getInt("hope_age", 100);
	}

	public void setGrowthDayTarget(int growth_day_target){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("growth_day_target", growth_day_target);
		e.commit();
	}

	public int getGrowthDayTarget(){
		// Defaults to 3000 and lives on its own key, independent of growth_base.
		return getPreferences().getInt("growth_day_target", 3000);
	}

	public void setGrowthBase(int growth_base){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("growth_base", growth_base);
		e.commit();
	}

	/**
	 * Also reached through setGrowthBaseValue, getGrowthBaseValue and getOneMinuteGrowthValue.
	 * Example: after setGrowthBaseValue(1200), all three getters and this one return 1200; with
	 * nothing stored they return 1000.
	 */
	public int getGrowthBase(){
		return getPreferences().getInt("growth_base", 1000);
	}

	public void setCommentOrderType(int comment_order_type){
		SharedPreferences.Editor e =  newEditor();
		// SharedPreferences keys are case-sensitive, so this upper-case key is distinct from any
		// lower-case spelling of the same words.
		e.putInt("COMMENT_ORDER_TYPE", comment_order_type);
		e.commit();
	}

	public int getCommentOrderType(){
		return getPreferences().getInt("COMMENT_ORDER_TYPE", 0);
	}

	public void setChooseDotType(int type){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("CHOOSE_DOT_TYPE", type);
		e.commit();
	}

	/**
	 * Defaults to 1; getStartEndDotType and setStartEndDotType use this same key.
	 */
	public int getChooseDotType(){
		return getPreferences().getInt("CHOOSE_DOT_TYPE", 1);
	}

	public void setAllQuickTimer(boolean all_quick_timer){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("ALL_QUICK_TIMER", all_quick_timer);
		e.commit();
	}

	/**
	 * isAllQuickTimer returns this same value.
	 */
	public boolean getAllQuickTimer(){
		return getPreferences().getBoolean("ALL_QUICK_TIMER", false);
	}

	public void setNeedDistinguish(boolean need_distinguish){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("need_distinguish", need_distinguish);
		e.commit();
	}

	public boolean getNeedDistinguish(){
		// Defaults to true; isDistinguishSleep and setDistinguishSleep share this key.
		return getPreferences().getBoolean("need_distinguish", true);
	}


	/**
	 * Also written by saveContent. Storing any non-null string, even an empty one, replaces the
	 * built-in template for good, because a stored value wins over the default; storing null
	 * removes the key and brings the template back.
	 */
	public void setFourQuestion(String four_question){
		SharedPreferences.Editor e =  newEditor();
		e.putString("FOUR_QUESTION", four_question);
		e.commit();
	}

	public String getFourQuestion(){
		// The default is a built-in multi-line template of four bracketed headings, each followed
		// by blank lines. It is returned only while FOUR_QUESTION is absent; getDefaultContent and
		// getFourQuestionTemplate return the same result.
		return getPreferences().getString("FOUR_QUESTION", "【四个问题】\n"+
		"【第一：重要事项的时间投入够吗？】\n\n" +
		"【第二：哪些事项是可以剔除的琐事？】\n\n"+
		"【第三：哪些事项的时间是可以压缩的 ？】\n\n"+
		"【第四：你的时间消耗目标是否达标？】\n\n"
		);
	}
	
	public void setQuickTimerWidgetAlpha(int quick_timer_widget_alpha){
		SharedPreferences.Editor e =  newEditor();
		// The stored key keeps the spelling "quick_timer_widget_alhpa", matching the getter; the
		// stored value lives under that exact string.
		e.putInt("quick_timer_widget_alhpa", quick_timer_widget_alpha);
		e.commit();
	}

	public int getQuickTimerWidgetAlpha(){
		// Defaults to 200, the same default as the other widget alpha getters. Nothing clamps the
		// value on write.
		return getPreferences().getInt("quick_timer_widget_alhpa", 200);
	}
	
	/**
	 * Also reached through setLayoutMode and getLayoutMode.
	 */
	public void setBratanixShowType(int bratanix_show_type)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("bratanix_show_type", bratanix_show_type);
		e.commit();
	}

	public int getBratanixShowType()
	{
		return getPreferences().getInt("bratanix_show_type", 0);
	}

	public void setBratanixWidgetAlpha(int bratanix_widget_alhpa)
	{
		SharedPreferences.Editor e =  newEditor();
		// Both methods use the key spelling "bratanix_widget_alhpa". Changing it would leave values
		// saved under the old key unread.
		e.putInt("bratanix_widget_alhpa", bratanix_widget_alhpa);
		e.commit();
	}

	public int getBratanixWidgetAlpha()
	{
		return getPreferences().getInt("bratanix_widget_alhpa", 200);
	}

	/**
	 * setRecordTotalDay writes this same key.
	 */
	public void setTotalRecordDay(int total_record_day)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("total_record_day", total_record_day);
		e.commit();
	}

	public int getTotalRecordDay()
	{
		return getPreferences().getInt("total_record_day", 0);
	}



	/**
	 * color_theme is separate from app_theme. setColorScheme writes it, and getColorScheme and
	 * getIconColorStyle read it; setThemeColorIndex, by contrast, writes app_theme.
	 */
	public void setColorTheme(int color_theme)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("color_theme", color_theme);
		e.commit();
	}

	public int getColorTheme()
	{
		return getPreferences().getInt("color_theme", 0);
	}


	/**
	 * app_theme is written by setThemeColorIndex and setThemePosition as well and read by
	 * getThemePosition; it never touches color_theme.
	 */
	public void setAppTheme(int app_theme)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("app_theme", app_theme);
		e.commit();
	}

	public int getAppTheme()
	{
		return getPreferences().getInt("app_theme", 0);
	}




	public void setTimeLineType(int time_line_type)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("time_line_type", time_line_type);
		e.commit();
	}

	public int getTimeLineType()
	{
		// Defaults to 2. getTimelineMode and getTimelineType, note the lower-case "l", read this
		// same key, and setTimelineType writes it.
		return getPreferences().getInt("time_line_type", 2);
	}

	public void setTimeLineShowType(int time_line_show_type)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("time_line_show_type", time_line_show_type);
		e.commit();
	}

	public int getTimeLineShowType()
	{
		// A separate key from time_line_type, although it also defaults to 2; changing one does
		// not change the other.
		return getPreferences().getInt("time_line_show_type", 2);
	}

	/**
	 * setHomePage and getHomePage use this same key.
	 */
	public void setTimeTabIndex(int time_tab_index)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("time_tab_index", time_tab_index);
		e.commit();
	}

	public int getTimeTabIndex()
	{
		return getPreferences().getInt("time_tab_index", 0);
	}


	public float getFloatX(){
		// float_x and float_y are separate from mr_time_float_x2 and mr_time_float_y2;
		// setFloatWindowX and setFloatWindowY write the latter pair, not these.
		return getPreferences().getFloat("float_x",0);
	}

	public void setFloatX(float x){
		SharedPreferences.Editor e =  newEditor();
		e.putFloat("float_x", x);
		e.commit();
	}

	public float getFloatY(){
		// Defaults to 250, while the x position defaults to 0.
		return getPreferences().getFloat("float_y",250);
	}

	public void setFloatY(float y){
		SharedPreferences.Editor e =  newEditor();
		e.putFloat("float_y", y);
		e.commit();
	}

	public String getUserName(){
		return  getPreferences().getString("user_name", "");
	}

	public void setUserName(String user_name){
		SharedPreferences.Editor e =  newEditor();
		e.putString("user_name", user_name);
		e.commit();
	}


	/**
	 * The getter's closing brace sits on the same line as its return; the method still just reads
	 * vip_check_date with an empty default.
	 */
	public String getVipCheckDate(){
		return  getPreferences().getString("vip_check_date", "");	}

	public void setVipCheckDate(String vip_check_date){
		SharedPreferences.Editor e =  newEditor();
		e.putString("vip_check_date", vip_check_date);
		e.commit();
	}

	public void setVipEndDate2(String vip_end_date2){
		SharedPreferences.Editor e =  newEditor();
		e.putString("vip_end_date2", vip_end_date2);
		e.commit();
	}

	public void setVipType2(int vip_type2){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("vip_type2", vip_type2);
		e.commit();
	}


	public String getLocalBackupDate(){
		return  getPreferences().getString("LOCAL_BACKUP_DATE", "");
	}

	public void setLocalBackupDate(String local_backup_date){
		SharedPreferences.Editor e =  newEditor();
		e.putString("LOCAL_BACKUP_DATE", local_backup_date);
		e.commit();
	}

	/**
	 * A date string on its own key, distinct from the LOCK_PHONE_STRICT boolean.
	 */
	public String getLockPhoneStrictDate(){
		return  getPreferences().getString("LOCK_PHONE_STRICT_DATE", "");
	}

	public void setLockPhoneStrictDate(String lock_phone_strict_date){
		SharedPreferences.Editor e =  newEditor();
		e.putString("LOCK_PHONE_STRICT_DATE", lock_phone_strict_date);
		e.commit();
	}


	/**
	 * open_smart is written by setBigSmart and read by isBigSmart; it is a different key from
	 * MR_TIME_SMART, which setSmartEnabled and isSmartEnabled use.
	 */
	public boolean getOpenSmart(){
		return getPreferences().getBoolean("open_smart", false);
	}

	public void setOpenSmart(boolean open_smart){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("open_smart", open_smart);
		e.commit();
	}

	/**
	 * setLimitAppEnabled and isLimitAppEnabled share this key.
	 */
	public boolean getOpenLimitApp(){
		return getPreferences().getBoolean("open_limit_app", false);
	}

	public void setOpenLimitApp(boolean open_limit_app){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("open_limit_app", open_limit_app);
		e.commit();
	}
	/**
	 * setMrTimeOpen and isMrTimeOpen share this key.
	 */
	public boolean getOpenMrTime(){
		return getPreferences().getBoolean("open_mr_time", false);
	}

	public void setOpenMrTime(boolean open_mr_time){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("open_mr_time", open_mr_time);
		e.commit();
	}

	public boolean getMrTimeSmart(){
		return getPreferences().getBoolean("MR_TIME_SMART", false);
	}

	public void setMrTimeSmart(boolean mr_time_smart){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("MR_TIME_SMART", mr_time_smart);
		e.commit();
	}

	/**
	 * setFloatWindowX writes here as well, widening its int argument to float before storing it.
	 */
	public void setMrTimeFloatX2(float mr_time_float_x2){
		SharedPreferences.Editor e =  newEditor();
		e.putFloat("mr_time_float_x2", mr_time_float_x2);
		e.commit();
	}

	public float getMrTimeFloatX2(){
		return getPreferences().getFloat("mr_time_float_x2",0);
	}

	public void setMrTimeFloatY2(float mr_time_float_y2){
		SharedPreferences.Editor e =  newEditor();
		e.putFloat("mr_time_float_y2", mr_time_float_y2);
		e.commit();
	}


	public float getMrTimeFloatY2(){
		// Defaults to 250, matching the default of getFloatY.
		return getPreferences().getFloat("mr_time_float_y2",250);
	}



	public void setFloatWindow(boolean float_window){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("float_window", float_window);
		e.commit();
	}

	/**
	 * isFloatWindowOn reads this key, and setFloatWindowOn and setFloatWindowShow both write it.
	 */
	public boolean getFloatWindow(){
		return getPreferences().getBoolean("float_window", false);
	}


	public boolean getKNewPlanStyle(){
		// The key string "kNewPlanStyleKey" does not follow the snake_case pattern of the other
		// keys, so it has to be matched exactly.
		return getPreferences().getBoolean("kNewPlanStyleKey", false);
	}

	public void setKNewPlanStyle(boolean new_plan_style){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("kNewPlanStyleKey", new_plan_style);
		e.commit();
	}

	public int getAccumulateType()
	{
		// getSegmentStyle and getGroupMode both return this same value.
		return getPreferences().getInt("accumulate_type", 0);
	}

	public void setAccumulateType(int accumulate_type)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("accumulate_type", accumulate_type);
		e.commit();
	}

	/**
	 * isQuotationOn and setQuotationOn use this key; the personal-quotation switch is a separate
	 * key.
	 */
	public boolean getOpenQuotation(){
		return getPreferences().getBoolean("open_quotation", false);
	}

	public void setOpenQuotation(boolean open_quotation){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("open_quotation", open_quotation);
		e.commit();
	}

	public boolean getOpenMyQuotation(){
		return getPreferences().getBoolean("open_my_quotation", false);
	}

	public void setOpenMyQuotation(boolean open_my_quotation){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("open_my_quotation", open_my_quotation);
		e.commit();
	}

	public String getMyQuotation(){
		// The stored key is spelled "my_quotaion". While it is absent, a fixed built-in phrase is
		// returned instead of an empty string.
		return getPreferences().getString("my_quotaion", "满怀希望，就会所向披靡");
	}

	public void setMyQuotation(String my_quotaion){
		SharedPreferences.Editor e =  newEditor();
		e.putString("my_quotaion", my_quotaion);
		e.commit();
	}

	public String getMyTimingQuotation()
	{
		// The stored key is spelled "my_timing_quotaion". Its default is a URL into the app's
		// bundled assets, the same default that getTimingImageBgUrl returns.
		return getPreferences().getString("my_timing_quotaion", "file:///android_asset/img/img_bg_n01.jpg");
	}

	public void setMyTimingQuotation(String quotaion)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("my_timing_quotaion", quotaion);
		e.commit();
	}

	public String getTimerRecordComment()
	{
		return getPreferences().getString("timer_record_comment", "");
	}

	public void setTimerRecordComment(String timer_record_comment)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("timer_record_comment", timer_record_comment);
		e.commit();
	}


	public long getTimerRecordTypeId()
	{
		// -1 is returned while no type id is stored.
		return getPreferences().getLong("timer_record_type_id", -1);
	}

	public void setTimerRecordTypeId(long timer_record_type_id)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putLong("timer_record_type_id", timer_record_type_id);
		e.commit();
	}

	public String getBornDate()
	{
		return getPreferences().getString("born_date", "");
	}

	public void setBornDate(String born_date)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("born_date", born_date);
		e.commit();
	}

	public String getAddTimeDate()
	{
		return getPreferences().getString("add_time_date", "");
	}

	public void setAddTimeDate(String add_time_date)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("add_time_date", add_time_date);
		e.commit();
	}

	public boolean getAutoLocalBackUp()
	{
		// Defaults to true; isAutoLocalBackupEnabled and setAutoLocalBackupEnabled share this key.
		return getPreferences().getBoolean("auto_local_back_up", true);
	}

	public void setAutoLocalBackUp(boolean auto_local_back_up)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("auto_local_back_up", auto_local_back_up);
		e.commit();
	}

	public boolean getAutoMorning()
	{
		// Defaults to true; isAutoMorning and shouldCheckIn both return it.
		return getPreferences().getBoolean("auto_morning", true);
	}

	public void setAutoMorning(boolean auto_morning)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("auto_morning", auto_morning);
		e.commit();
	}


	public boolean getTimelineHideGraphics()
	{
		// isSegmentHidden and isHideGraphics read this key, and setHideGraphics writes it.
		return getPreferences().getBoolean("TIMELINE_HIDE_GRAPHICS", false);
	}

	public void setTimelineHideGraphics(boolean timeline_hide_graphics)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("TIMELINE_HIDE_GRAPHICS", timeline_hide_graphics);
		e.commit();
	}

	public boolean getTimelineHideList()
	{
		// isRecordListHidden and isHideList read this key, and setHideList writes it.
		return getPreferences().getBoolean("TIMELINE_HIDE_LIST", false);
	}

	public void setTimelineHideList(boolean timeline_hide_list)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("TIMELINE_HIDE_LIST", timeline_hide_list);
		e.commit();
	}

	public int getThinkBreathTime()
	{
		// Defaults to 4000; getBreathDuration and setBreathDuration use the same key.
		return getPreferences().getInt("think_breath_time", 4000);
	}

	public void setThinkBreathTime(int think_breath_time)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("think_breath_time", think_breath_time);
		e.commit();
	}

	public boolean getCommentThink()
	{
		// isCommentThink returns this same value.
		return getPreferences().getBoolean("comment_think", false);
	}

	public void setCommentThink(boolean comment_think)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("comment_think", comment_think);
		e.commit();
	}

	public boolean getClockShowSecond()
	{
		// Defaults to true; setShowClockSecond and isShowClockSecond share this key.
		return getPreferences().getBoolean("clock_show_second", true);
	}

	public void setClockShowSecond(boolean clock_show_second)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("clock_show_second", clock_show_second);
		e.commit();
	}

	/**
	 * Unlike the other getters, the default comes from the caller. Example: getTimingStatus(3)
	 * returns 3 before anything is stored, and after setTimingStatus(1) it returns 1 whatever
	 * argument is passed.
	 */
	public int getTimingStatus(int  defaultStatus)
	{
		// The key is spelled "timgingStatus" in both the getter and the setter, and stored values
		// live under that exact string.
		return getPreferences().getInt("timgingStatus", defaultStatus);
	}

	public void setTimingStatus(int status){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("timgingStatus", status);
		e.commit();
	}

	public boolean getTimingImageBgShow()
	{
		return getPreferences().getBoolean("timing_image_bg_show", true);
	}

	public void setTimingImageBgShow(boolean timing_image_bg_show)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timing_image_bg_show", timing_image_bg_show);
		e.commit();
	}
	
	public boolean getTimingAnimation()
	{
		return getPreferences().getBoolean("timing_animation", false);
	}

	public void setTimingAnimation(boolean timing_animation)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timing_animation", timing_animation);
		e.commit();
	}
	
	
	

	public int getTimingIsGrowth()
	{
		return getPreferences().getInt("timingIsGrowth", 0);
	}

	public void setTimingIsGrowth(int timingIsGrowth)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("timingIsGrowth", timingIsGrowth);
		e.commit();
	}


	public int getTimingMethod()
	{
		// Defaults to -1. getRealTimeMode and getRemainTimeMode both return this one value, so
		// they can never differ.
		return getPreferences().getInt("timingMethod", -1);
	}

	public void setTimingMethod(int timingMethod)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("timingMethod", timingMethod);
		e.commit();
	}


	public int getTimingType()
	{
		// getTimingMode returns this same value. The parameter name of the setter does not affect
		// the key, which is "timingType".
		return getPreferences().getInt("timingType", 0);
	}

	public void setTimingType(int timingype)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("timingType", timingype);
		e.commit();
	}

	public int getTimingGrowthMultipleType()
	{
		return getPreferences().getInt("timingGrowthMultipleType", 0);
	}

	public void setTimingGrowthMultipleType(int timingGrowthMultipleType)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("timingGrowthMultipleType", timingGrowthMultipleType);
		e.commit();
	}

	public boolean getTimingMusic()
	{
		// Defaults to true, while the background-music int that follows defaults to 0.
		return getPreferences().getBoolean("timingMusic", true);
	}

	public void setTimingMusic(boolean timingMusic)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timingMusic", timingMusic);
		e.commit();
	}


	public int getTimingBgMusic()
	{
		return getPreferences().getInt("timingBgMusic", 0);
	}

	public void setTimingBgMusic(int timgeingBgMusic)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("timingBgMusic", timgeingBgMusic);
		e.commit();
	}


	/**
	 * getThinkGoal and setThinkGoal use this same key, and the date that follows is shared the
	 * same way with the ThinkGoalDate methods.
	 */
	public String getThinkTarget()
	{
		return getPreferences().getString("think_target", "");
	}

	public void setThinkTarget(String think_target)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("think_target", think_target);
		e.commit();
	}

	public String getThinkTargetDate()
	{
		return getPreferences().getString("think_target_date", "");
	}

	public void setThinkTargetDate(String think_target_date)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("think_target_date", think_target_date);
		e.commit();
	}

	public boolean getHabitVoice()
	{
		// Defaults to true; isHabitVoiceEnabled, isHabitVoiceOn and their two setters all share
		// this key.
		return getPreferences().getBoolean("habit_voice", true);
	}

	public void setHabitVoice(boolean habit_voice)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("habit_voice", habit_voice);
		e.commit();
	}

	public int getInviteCode()
	{
		// The int invite_code is a separate key from the invite_code_filled boolean.
		return getPreferences().getInt("invite_code", 0);
	}

	public void setInviteCode(int invite_code)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("invite_code", invite_code);
		e.commit();
	}


	/**
	 * The upper-case method name is kept as it stands; getIsAppInFront wraps it. The value
	 * defaults to true.
	 */
	public boolean IsAppInFront()
	{
		return getPreferences().getBoolean("is_app_in_front", true);
	}

	public void setIsAppInFront(boolean is_app_in_front)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("is_app_in_front", is_app_in_front);
		e.commit();
	}


	/**
	 * saveOpenId writes this same key.
	 */
	public String getQqOpenId()
	{
		return getPreferences().getString("qq_open_id", "");
	}

	public void setQqOpenId(String qq_open_id)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("qq_open_id", qq_open_id);
		e.commit();
	}

	public String getDeviceIdKey(){
		return getPreferences().getString("DEVICE_ID_KEY", "");
	}

	public void setDeviceIdKey(String key){
		SharedPreferences.Editor e =  newEditor();
		e.putString("DEVICE_ID_KEY", key);
		e.commit();
	}


	public long getTimngCountDown()
	{
		// Defaults to 1500 and is kept apart from lockTimngCountDown, which has the same default;
		// setLockDuration writes the lock key, not this one.
		return getPreferences().getLong("timngCountDown", 1500);
	}

	public void setTimngCountDown(long timng_count_down)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putLong("timngCountDown", timng_count_down);
		e.commit();
	}


	public void setTimingTime(long timingTime)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putLong("timingTime", timingTime);
		e.commit();
	}

	/**
	 * timingTime is separate from lockTimingTime; setLockStartTime writes the lock key.
	 */
	public long getTimingTime()
	{
		return getPreferences().getLong("timingTime", 0);
	}



	public void setTimingStartDate(String timingStartDate)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("timingStartDate", timingStartDate);
		e.commit();
	}

	public String getTimingStartDate()
	{
		return getPreferences().getString("timingStartDate", "");
	}

	public void setTimingEndDate(String timingEndDate)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("timingEndDate", timingEndDate);
		e.commit();
	}

	public String getTimingEndDate()
	{
		return getPreferences().getString("timingEndDate", "");
	}

	public boolean getOverviewHideUnRecord()
	{
		// isHideUntracked and isOverviewHideUnRecord read this key; it is distinct from
		// timeline_hide_un_record and hide_real_un_record.
		return getPreferences().getBoolean("OVERVIEW_HIDE_UN_RECORD", false);
	}

	public void setOverviewHideUnRecord(boolean overviewHideUnRecord)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("OVERVIEW_HIDE_UN_RECORD", overviewHideUnRecord);
		e.commit();
	}

	public boolean getOverviewHideDayLast()
	{
		// isHideRemaining and isOverviewHideDayLast return this same value.
		return getPreferences().getBoolean("OVERVIEW_HIDE_DAY_LAST", false);
	}

	public void setOverviewHideDayLast(boolean overviewHideDayLast)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("OVERVIEW_HIDE_DAY_LAST", overviewHideDayLast);
		e.commit();
	}

	public boolean getOverviewHideAllDay24()
	{
		// isOverviewHideAllDay24 and isOverviewHidden both return this value.
		return getPreferences().getBoolean("OVERVIEW_HIDE_ALL_DAY_24", false);
	}

	public void setOverviewHideAllDay24(boolean overviewHideAllDay24)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("OVERVIEW_HIDE_ALL_DAY_24", overviewHideAllDay24);
		e.commit();
	}

	public boolean getTimingStrict()
	{
		// isTimingStrict returns this value; it is a separate flag from LOCK_PHONE_STRICT.
		return getPreferences().getBoolean("TIMING_STRICT", false);
	}

	public void setTimingStrict(boolean timingStrict)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("TIMING_STRICT", timingStrict);
		e.commit();
	}



	public String getTimingImageBgUrl()
	{
		// The default points into the app's bundled assets. getMyBgImg and setMyBgImg share this
		// key.
		return getPreferences().getString("timing_image_bg_url", "file:///android_asset/img/img_bg_n01.jpg");
	}

	public void setTimingImageBgUrl(String timing_image_bg_url)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("timing_image_bg_url", timing_image_bg_url);
		e.commit();
	}

	public String getTimingQuotation()
	{
		return getPreferences().getString("timing_quotaion", "");
	}

	public void setTimingQuotation(String timing_quotaion)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("timing_quotaion", timing_quotaion);
		e.commit();
	}

	/**
	 * -1 is returned while nothing is stored. getTimingTypeId and getCurrentTimingId both return
	 * this same value.
	 */
	public long getTimingInvestId()
	{
		return getPreferences().getLong("timingInvestId", -1);
	}

	/**
	 * synchronized locks this instance, but no other method takes that lock. It only serialises
	 * concurrent calls to this setter on one instance; other setters, and other PreferenceManager
	 * objects writing the same file, are not held back by it.
	 */
	public synchronized void setTimingInvestId(long timingInvestId)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putLong("timingInvestId", timingInvestId);
		e.commit();
	}


	public long getTimingSubInvestId()
	{
		// getTimingSubTypeId returns this same value, -1 while unset.
		return getPreferences().getLong("timingSubInvestId", -1);
	}

	public void setTimingSubInvestId(long timingSubInvestId)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putLong("timingSubInvestId", timingSubInvestId);
		e.commit();
	}

	public boolean getOpenMyTimingBgImg()
	{
		// isMyBgImgOn reads this key, and setMyBgImgOn and setCustomBackground both write it.
		return getPreferences().getBoolean("open_my_timing_bg_img", false);
	}

	public void setOpenMyTimingBgImg(boolean open_my_timing_bg_img)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("open_my_timing_bg_img", open_my_timing_bg_img);
		e.commit();
	}


	public boolean getAppWidgetGuide()
	{
		return getPreferences().getBoolean("app_widget_guide", true);
	}

	public void setAppWidgetGuide(boolean app_widget_guide)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("app_widget_guide", app_widget_guide);
		e.commit();
	}

	/**
	 * An int is stored despite the parameter name isTime; setTodayMode and getTodayMode share this
	 * key.
	 */
	public void setLoveTodayType(int isTime)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("love_today_type", isTime);
		e.commit();
	}

	public int getLoveTodayType()
	{
		return getPreferences().getInt("love_today_type", 0);
	}
	

	public void setRemoveBmob(boolean remove_bmob)
	{
		SharedPreferences.Editor e =  newEditor();
		// The key string "removebmob" has no underscore, unlike the parameter name; the getter
		// reads the same string and defaults to true.
		e.putBoolean("removebmob", remove_bmob);
		e.commit();
	}

	public boolean getRemoveBmob()
	{
		return getPreferences().getBoolean("removebmob", true);
	}

	public boolean getHabitGuideAdd()
	{
		// Defaults to true; setShowAddHabitGuide and isShowAddHabitGuide share this key, and the
		// click guide that follows is shared with the CheckInGuide methods.
		return getPreferences().getBoolean("habit_guide_add", true);
	}

	public void setHabitGuideAdd(boolean habit_guide_add)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("habit_guide_add", habit_guide_add);
		e.commit();
	}

	public boolean getHabitGuideClick()
	{
		return getPreferences().getBoolean("habit_guide_click", true);
	}

	public void setHabitGuideClick(boolean habit_guide_click)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("habit_guide_click", habit_guide_click);
		e.commit();
	}

	/**
	 * setGuideShown and shouldShowTutorial pass the value through unchanged, not inverted.
	 * Example: setGuideShown(false) makes shouldShowTutorial() return false.
	 */
	public void setItimeGuide(boolean itime_guide)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("itime_guide", itime_guide);
		e.commit();
	}

	public boolean getItimeGuide()
	{
		return getPreferences().getBoolean("itime_guide", true);
	}

	public void setHabitWidgetAlpha(int habit_widget_alhpa)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("habit_widget_alhpa", habit_widget_alhpa);
		e.commit();
	}

	public int getHabitWidgetAlpha()
	{
		// Like the time widget alpha below, this defaults to 200 and is stored under a key spelled
		// "alhpa".
		return getPreferences().getInt("habit_widget_alhpa", 200);
	}

	public void setTimeWidgetAlpha(int time_widget_alhpa)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("time_widget_alhpa", time_widget_alhpa);
		e.commit();
	}

	public int getTimeWidgetAlpha()
	{
		return getPreferences().getInt("time_widget_alhpa", 200);
	}

	public void setTimelineShowBottomEntry1(boolean timeline_show_bottom_entry_1)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timeline_show_bottom_entry_1", timeline_show_bottom_entry_1);
		e.commit();
	}

	/**
	 * Defaults to true. isShowBottomEntry and isBottomEntryShown read this key, and
	 * setShowBottomEntry and setBottomEntryShown write it.
	 */
	public boolean getTimelineShowBottomEntry1()
	{
		return getPreferences().getBoolean("timeline_show_bottom_entry_1", true);
	}

	public void setTimelineHideUnRecord(boolean timeline_hide_un_record)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timeline_hide_un_record", timeline_hide_un_record);
		e.commit();
	}

	/**
	 * isHideUnrecorded and isHideUnRecord read this key, and setHideUnrecorded and setHideUnRecord
	 * write it; it is not the OVERVIEW_HIDE_UN_RECORD key.
	 */
	public boolean getTimelineHideUnRecord()
	{
		return getPreferences().getBoolean("timeline_hide_un_record", false);
	}

	public void setTimelineCheckLastTime(boolean timeline_check_last_time)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timeline_check_last_time", timeline_check_last_time);
		e.commit();
	}

	public boolean getTimelineCheckLastTime()
	{
		// isTimeLast and setTimeLast share this key.
		return getPreferences().getBoolean("timeline_check_last_time", false);
	}

	public void setTimelineSort(boolean timeline_sort)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timeline_sort", timeline_sort);
		e.commit();
	}

	/**
	 * Seven later methods share this one key: isReverseOrder, isSortReversed, isTimeLineReversed
	 * and isTimelineSorted read it, and setSortReversed, setTimeLineReversed and setTimelineSorted
	 * write it.
	 */
	public boolean getTimelineSort()
	{
		return getPreferences().getBoolean("timeline_sort", false);
	}

	public long getRealTodoId() {
		// -1 is returned while no id is stored.
		return getPreferences().getLong("realTodoId", -1);
	}

	public void setRealTodoId(long todoId) {
		SharedPreferences.Editor e =  newEditor();
		e.putLong("realTodoId", todoId);
		e.commit();
	}


	public long getLockTimingTime() {
		return getPreferences().getLong("lockTimingTime", 0);
	}

	public void setLockTimingTime(long lockTimingTime) {
		SharedPreferences.Editor e =  newEditor();
		e.putLong("lockTimingTime", lockTimingTime);
		e.commit();
	}

	public long getLockTimngCountDown() {
		// Defaults to 1500, the same default as timngCountDown, but it lives on its own key.
		return getPreferences().getLong("lockTimngCountDown", 1500);
	}

	public void setLockTimngCountDown(long lockTimngCountDown) {
		SharedPreferences.Editor e =  newEditor();
		e.putLong("lockTimngCountDown", lockTimngCountDown);
		e.commit();
	}


	public boolean getTimingFloatMiniOnLeft(){
		return getPreferences().getBoolean("timing_float_mini_on_left", true);
	}

	public void setTimingFloatMiniOnLeft(boolean isOnLeft){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timing_float_mini_on_left", isOnLeft);
		e.commit();
	}

	public float getTimingFloatMiniY(){
		// Returns -1 while nothing is stored; a stored -1 reads the same.
		return getPreferences().getFloat("timing_float_mini_y", -1);
	}

	public void setTimingFloatMiniY(float y){
		SharedPreferences.Editor e =  newEditor();
		e.putFloat("timing_float_mini_y", y);
		e.commit();
	}

	public boolean getTimingFloatMinimized(){
		return getPreferences().getBoolean("timing_float_minimized", false);
	}

	public void setTimingFloatMinimized(boolean minimized){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("timing_float_minimized", minimized);
		e.commit();
	}

	/**
	 * Because the flag lives in the file, a true written earlier stays true after the process ends
	 * until something writes false. setTabMainActive writes this key too.
	 */
	public boolean getIsMainActivityAlive()
	{
		return getPreferences().getBoolean("isMainActivityAlive", false);
	}

	public void setIsMainActivityAlive(boolean isMainActivityAlive)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("isMainActivityAlive", isMainActivityAlive);
		e.commit();
	}

	public boolean getPrivacyShow()
	{
		return getPreferences().getBoolean("privacy_show", false);
	}

	public void setPrivacyShow(boolean privacy_show)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("privacy_show", privacy_show);
		e.commit();
	}

	public boolean getShowGrowthMain(){
		return getPreferences().getBoolean("SHOW_GROWTH_MAIN", true);
	}

	public void setShowGrowthMain(boolean show_growth_main){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("SHOW_GROWTH_MAIN", show_growth_main);
		e.commit();
	}

	/**
	 * setGrowthEnabled writes this SHOW_GROWTH key, not SHOW_GROWTH_MAIN.
	 */
	public boolean getShowGrowth(){
		return getPreferences().getBoolean("SHOW_GROWTH", true);
	}

	public void setShowGrowth(boolean show_growth){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("SHOW_GROWTH", show_growth);
		e.commit();
	}

	/**
	 * isShowGrowRecordEntry and setShowGrowRecordEntry share this key.
	 */
	public boolean getGrowShowRecordEntry(){
		return getPreferences().getBoolean("GROW_SHOW_RECORD_ENTRY", true);
	}

	public void setGrowShowRecordEntry(boolean show_record_entry){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("GROW_SHOW_RECORD_ENTRY", show_record_entry);
		e.commit();
	}

	public boolean getShowTimeFragmentMain(){
		return getPreferences().getBoolean("SHOW_TIME_FRAGMENT_MAIN", false);
	}

	public void setShowTimeFragmentMain(boolean show_time_fragment_main){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("SHOW_TIME_FRAGMENT_MAIN", show_time_fragment_main);
		e.commit();
	}

	public boolean getShowStartEnd(){
		// Defaults to true; isStartEndEnabled and setStartEndEnabled share this key.
		return getPreferences().getBoolean("show_start_end", true);
	}

	/**
	 * Whatever the parameter is called, the value goes to "show_start_end", not to
	 * "hide_today_un_plan".
	 */
	public void setShowStartEnd(boolean hide_today_un_plan){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("show_start_end", hide_today_un_plan);
		e.commit();
	}

	public boolean getHideTodayUnPlan(){
		// isPlanGapsHidden and setPlanGapsHidden share this key.
		return getPreferences().getBoolean("hide_today_un_plan", false);
	}

	public void setHideTodayUnPlan(boolean hide_today_un_plan){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("hide_today_un_plan", hide_today_un_plan);
		e.commit();
	}

	public boolean getHideRealUnRecord(){
		// isRecordGapsHidden and setRecordGapsHidden share this key.
		return getPreferences().getBoolean("hide_real_un_record", false);
	}

	public void setHideRealUnRecord(boolean hide_real_un_record){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("hide_real_un_record", hide_real_un_record);
		e.commit();
	}

	public long getTodoTargetBratanixId(){
		// Returns -1 while unset. getTopBrataNixId, getMainBrataNixId and getShowBrataNixId read
		// this key; setTopBrataNixId, setShowBrataNixId and setSelectedDayId write it.
		return getPreferences().getLong("todo_target_bratanix_id", -1);
	}

	public void setTodoTargetBratanixId(long todoTargetBratanixId){
		SharedPreferences.Editor e =  newEditor();
		e.putLong("todo_target_bratanix_id", todoTargetBratanixId);
		e.commit();
	}


	public String getBratanixAppWidgetRefreshDate()
	{
		return getPreferences().getString("bratanix_app_widget_refresh_date", "");
	}

	public void setBratanixAppWidgetRefreshDate(String bratanixAppWidgetRefreshDate)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putString("bratanix_app_widget_refresh_date", bratanixAppWidgetRefreshDate);
		e.commit();
	}

	public int getChooseTimeDialogType()
	{
		// getShowDialogType and setShowDialogType share this key.
		return getPreferences().getInt("CHOOSE_TIME_DIALOG_TYPE", 0);
	}

	public void setChooseTimeDialogType(int chooseTimeDialogType)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("CHOOSE_TIME_DIALOG_TYPE", chooseTimeDialogType);
		e.commit();
	}

	public int getTypeOrFrequentlyThings()
	{
		return getPreferences().getInt("TYPE_OR_FREQUENTLY_THINGS", 0);
	}

	public void setTypeOrFrequentlyThings(int type_or_frequently_things)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("TYPE_OR_FREQUENTLY_THINGS", type_or_frequently_things);
		e.commit();
	}

	public boolean getSetTimerOrChooseFrequentlyThings()
	{
		return getPreferences().getBoolean("SET_TIMER_OR_CHOOSE_FREQUENTLY_THINGS", false);
	}

	public void setSetTimerOrChooseFrequentlyThings(boolean set_timer_or_choose_frequently_things)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("SET_TIMER_OR_CHOOSE_FREQUENTLY_THINGS", set_timer_or_choose_frequently_things);
		e.commit();
	}




	public int getTomatoCurrentStatus()
	{
		return getPreferences().getInt("tomatoCurrentStatus", 0);
	}

	public void setTomatoCurrentStatus(int tomatoCurrentStatus)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("tomatoCurrentStatus", tomatoCurrentStatus);
		e.commit();
	}


	public int getTomatoCurrentSetting()
	{
		// The stored key is spelled "tomatoCurrentSettion", unlike the method name, and defaults
		// to 1.
		return getPreferences().getInt("tomatoCurrentSettion", 1);
	}

	public void setTomatoCurrentSetting(int tomatoCurrentSetting)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("tomatoCurrentSettion", tomatoCurrentSetting);
		e.commit();
	}




	public int getTomatoSmallBreakDuration()
	{
		// These durations and the session count default to 5, 25, 4 and 15; each has its own key
		// and nothing here checks them against one another.
		return getPreferences().getInt("tomatoSmallBreakDuration", 5);
	}

	public void setTomatoSmallBreakDuration(int tomatoSmallBreakDuration)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("tomatoSmallBreakDuration", tomatoSmallBreakDuration);
		e.commit();
	}


	public int getTomatoWorkSessionDuration()
	{
		return getPreferences().getInt("tomatoWorkSessionDuration", 25);
	}

	public void setTomatoWorkSessionDuration(int tomatoWorkSessionDuration)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("tomatoWorkSessionDuration", tomatoWorkSessionDuration);
		e.commit();
	}

	public int getTomatoWorkSettionsUntilBigBreak()
	{
		return getPreferences().getInt("tomatoWorkSettionsUntilBigBreak", 4);
	}

	public void setTomatoWorkSettionsUntilBigBreak(int tomatoWorkSettionsUntilBigBreak)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("tomatoWorkSettionsUntilBigBreak", tomatoWorkSettionsUntilBigBreak);
		e.commit();
	}

	public int getTomatoBigBreakDuration()
	{
		return getPreferences().getInt("tomatoBigBreakDuration", 15);
	}

	public void setTomatoBigBreakDuration(int tomatoBigBreakDuration)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putInt("tomatoBigBreakDuration", tomatoBigBreakDuration);
		e.commit();
	}

	public boolean getTimeOutVoice(){
		// Defaults to true; isTimeoutVoiceOn and setTimeoutVoiceOn share this key.
		return getPreferences().getBoolean("time_out_voice", true);
	}

	public void setTimeOutVoice(boolean time_out_voice){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("time_out_voice", time_out_voice);
		e.commit();
	}

	public boolean getTimeOutVibrate(){
		// isTimeoutVibrateOn and setTimeoutVibrateOn share this key.
		return getPreferences().getBoolean("time_out_vibrate", false);
	}

	public void setTimeOutVibrate(boolean time_out_vibrate){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("time_out_vibrate", time_out_vibrate);
		e.commit();
	}

	public int getTimeOutVibrateDuration(){
		// Defaults to 10; getVibrateDuration and setVibrateDuration share this key.
		return getPreferences().getInt("time_out_vibrate_duration", 10);
	}

	public void setTimeOutVibrateDuration(int time_out_vibrate_duration){
		SharedPreferences.Editor e =  newEditor();
		e.putInt("time_out_vibrate_duration", time_out_vibrate_duration);
		e.commit();
	}

	public String getZenrinexType() {
		// The grid size is kept as a string such as the "5x5" default, not as two ints.
		return getPreferences().getString("zenrinex_type", "5x5");
	}

	public void setZenrinexType(String zenrinex_type) {
		SharedPreferences.Editor e =  newEditor();
		e.putString("zenrinex_type", zenrinex_type);
		e.commit();
	}

	public long getTimedTime()
	{
		return getPreferences().getLong("timedTime", 0);
	}

	public void setTimedTime(long timedTime)
	{
		SharedPreferences.Editor e =  newEditor();
		e.putLong("timedTime", timedTime);
		e.commit();
	}


	public boolean getNoticeGuide1(){
		// Unlike the habit and widget guide flags, which default to true, each sort and slide-menu
		// guide flag from here down reads false until written.
		return getPreferences().getBoolean("NOTICE_GUIDE_1", false);
	}

	public void setNoticeGuide1(boolean notice_guide_1){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("NOTICE_GUIDE_1", notice_guide_1);
		e.commit();
	}

	public boolean getPlanPressSortGuide(){
		return getPreferences().getBoolean("plan_press_sort_guide", false);
	}

	public void setPlanPressSortGuide(boolean noticePressSortGuide){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("plan_press_sort_guide", noticePressSortGuide);
		e.commit();
	}

	public boolean getPlanSlideMenuGuide(){
		return getPreferences().getBoolean("plan_slide_menu_guide", false);
	}

	public void setPlanSlideMenuGuide(boolean planSlideMenuGuide){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("plan_slide_menu_guide", planSlideMenuGuide);
		e.commit();
	}

	public boolean getTodoPressSortGuide(){
		return getPreferences().getBoolean("todo_press_sort_guide", false);
	}

	public void setTodoPressSortGuide(boolean todoPressSortGuide){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("todo_press_sort_guide", todoPressSortGuide);
		e.commit();
	}

	public boolean getPressSortGuide(){
		return getPreferences().getBoolean("press_sort_guide", false);
	}

	public void setPressSortGuide(boolean todoPressSortGuide){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("press_sort_guide", todoPressSortGuide);
		e.commit();
	}

	public boolean getPressSortGuideRecordType(){
		return getPreferences().getBoolean("press_sort_guide_record_type", false);
	}

	public void setPressSortGuideRecordType(boolean temp){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("press_sort_guide_record_type", temp);
		e.commit();
	}

	public boolean getSlideMenuGuideRecordType(){
		return getPreferences().getBoolean("slide_menu_guide_record_type", false);
	}

	public void setSlideMenuGuideRecordType(boolean temp){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("slide_menu_guide_record_type", temp);
		e.commit();
	}

	public boolean getPressSortGuideRecordSubtype(){
		return getPreferences().getBoolean("press_sort_guide_record_subtype", false);
	}

	public void setPressSortGuideRecordSubtype(boolean temp){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("press_sort_guide_record_subtype", temp);
		e.commit();
	}

	public boolean getSlideMenuGuide(){
		return getPreferences().getBoolean("slide_menu_guide", false);
	}

	public void setSlideMenuGuide(boolean temp){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("slide_menu_guide", temp);
		e.commit();
	}

	public boolean getSlideMenuGuideRecordSubtype(){
		return getPreferences().getBoolean("slide_menu_guide_record_subtype", false);
	}

	public void setSlideMenuGuideRecordSubtype(boolean temp){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("slide_menu_guide_record_subtype", temp);
		e.commit();
	}

	public boolean getWidgetFinishSelf(){
		return getPreferences().getBoolean("widget_finish_self", true);
	}

	public void setWidgetFinishSelf(boolean temp){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("widget_finish_self", temp);
		e.commit();
	}

	/**
	 * getNowTime and getCurrentTimeString both return this stored string, not the system clock.
	 */
	public String getFastStartTime(){
		return getPreferences().getString("fast_start_time", "");
	}

	public void setFastStartTime(String temp){
		SharedPreferences.Editor e =  newEditor();
		e.putString("fast_start_time", temp);
		e.commit();
	}

	public boolean getLockPhoneStrict(){
		// isLockStrict and setLockStrict share this key.
		return getPreferences().getBoolean("LOCK_PHONE_STRICT", false);
	}

	public void setLockPhoneStrict(boolean temp){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("LOCK_PHONE_STRICT", temp);
		e.commit();
	}

	public boolean getShowRealTodoModule() {
		// The stored keys are spelled "moudle". The setters further down write these same strings,
		// and the is...Enabled getters read through these methods.
		return getPreferences().getBoolean("show_real_todo_moudle", false);
	}

	public boolean getShowTodoTargetModule() {
		return getPreferences().getBoolean("show_todo_target_moudle", true);
	}

	public boolean getShowPlanModule() {
		return getPreferences().getBoolean("show_plan_moudle", false);
	}

	public int getPlanShowType() {
		// setStatusViewMode and getStatusViewMode share this key.
		return getPreferences().getInt("plan_show_type", 0);
	}

	public void setPlanShowType(int temp) {
		SharedPreferences.Editor e =  newEditor();
		e.putInt("plan_show_type", temp);
		e.commit();
	}

	// The names below are the ones the screens call. Where a setting already has a key above,
	// they read and write that same key, so each setting stays one key.

	public void saveAccount(String value){
		// saveAccount and setAccount write the same "account" key, and getLastAccount and
		// getSavedAccount both read it back.
		SharedPreferences.Editor e = newEditor();
		e.putString("account", value);
		e.commit();
	}

	public void setAccount(String value){
		SharedPreferences.Editor e = newEditor();
		e.putString("account", value);
		e.commit();
	}

	public String getLastAccount(){
		return getPreferences().getString("account", "");
	}

	public String getSavedAccount(){
		return getPreferences().getString("account", "");
	}

	public boolean isShowBottomEntry(){
		return getTimelineShowBottomEntry1();
	}

	public void setShowBottomEntry(boolean value){
		setTimelineShowBottomEntry1(value);
	}

	public boolean isBottomEntryShown(){
		return getTimelineShowBottomEntry1();
	}

	public void setBottomEntryShown(boolean value){
		setTimelineShowBottomEntry1(value);
	}

	/**
	 * Only wraps IsAppInFront, so it also defaults to true.
	 */
	public boolean getIsAppInFront(){
		return IsAppInFront();
	}

	public boolean isHideUnrecorded(){
		return getTimelineHideUnRecord();
	}

	public void setHideUnrecorded(boolean value){
		setTimelineHideUnRecord(value);
	}

	public boolean isHideUnRecord(){
		return getTimelineHideUnRecord();
	}

	public void setHideUnRecord(boolean value){
		setTimelineHideUnRecord(value);
	}

	public boolean isTimeLast(){
		return getTimelineCheckLastTime();
	}

	public void setTimeLast(boolean value){
		setTimelineCheckLastTime(value);
	}

	/**
	 * restore_time is a long on its own key.
	 */
	public void setRestoreTime(long value){
		SharedPreferences.Editor e = newEditor();
		e.putLong("restore_time", value);
		e.commit();
	}

	public boolean isReverseOrder(){
		return getTimelineSort();
	}

	public boolean isSortReversed(){
		return getTimelineSort();
	}

	public void setSortReversed(boolean value){
		setTimelineSort(value);
	}

	public boolean isTimeLineReversed(){
		return getTimelineSort();
	}

	public void setTimeLineReversed(boolean value){
		setTimelineSort(value);
	}

	public boolean isTimelineSorted(){
		return getTimelineSort();
	}

	public void setTimelineSorted(boolean value){
		setTimelineSort(value);
	}

	public long getTopBrataNixId(){
		return getTodoTargetBratanixId();
	}

	public void setTopBrataNixId(long value){
		setTodoTargetBratanixId(value);
	}

	public long getMainBrataNixId(){
		return getTodoTargetBratanixId();
	}

	public long getShowBrataNixId(){
		return getTodoTargetBratanixId();
	}

	public void setShowBrataNixId(long value){
		setTodoTargetBratanixId(value);
	}

	/**
	 * Both this and getCurrentTimingId return the timingInvestId value.
	 */
	public long getTimingTypeId(){
		return getTimingInvestId();
	}

	public long getTimingSubTypeId(){
		return getTimingSubInvestId();
	}

	public long getCurrentTimingId(){
		return getTimingInvestId();
	}

	public int getTimelineMode(){
		return getTimeLineType();
	}

	public int getTimelineType(){
		return getTimeLineType();
	}

	public void setTimelineType(int value){
		setTimeLineType(value);
	}

	public int getSegmentStyle(){
		return getAccumulateType();
	}

	public int getGroupMode(){
		return getAccumulateType();
	}

	/**
	 * need_refresh is written here as a boolean on its own key.
	 */
	public void setNeedRefresh(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("need_refresh", value);
		e.commit();
	}

	/**
	 * overview_mode is unrelated to the OVERVIEW_HIDE_* keys.
	 */
	public boolean isOverviewMode(){
		return getPreferences().getBoolean("overview_mode", false);
	}

	public void setOverviewMode(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("overview_mode", value);
		e.commit();
	}

	public void setGuideShown(boolean value){
		setItimeGuide(value);
	}

	public boolean shouldShowTutorial(){
		return getItimeGuide();
	}

	public String getNowTime(){
		return getFastStartTime();
	}

	public String getCurrentTimeString(){
		return getFastStartTime();
	}

	public int getRealTimeMode(){
		return getTimingMethod();
	}

	public int getRemainTimeMode(){
		return getTimingMethod();
	}

	/**
	 * Reads OVERVIEW_HIDE_UN_RECORD, not the timeline's hide-unrecorded key.
	 */
	public boolean isHideUntracked(){
		return getOverviewHideUnRecord();
	}

	public boolean isHideRemaining(){
		return getOverviewHideDayLast();
	}

	public boolean isOverviewHideUnRecord(){
		return getOverviewHideUnRecord();
	}

	public boolean isOverviewHideDayLast(){
		return getOverviewHideDayLast();
	}

	public boolean isOverviewHideAllDay24(){
		return getOverviewHideAllDay24();
	}

	public boolean isOverviewHidden(){
		return getOverviewHideAllDay24();
	}

	/**
	 * Defaults to 0 while the key is absent.
	 */
	public int getUnrecordHintCount(){
		return getPreferences().getInt("unrecord_hint_count", 0);
	}

	/**
	 * hide_tutorial_card reads false until set.
	 */
	public boolean isTutorialCardHidden(){
		return getPreferences().getBoolean("hide_tutorial_card", false);
	}

	public boolean isSegmentHidden(){
		return getTimelineHideGraphics();
	}

	public boolean isHideGraphics(){
		return getTimelineHideGraphics();
	}

	public void setHideGraphics(boolean value){
		setTimelineHideGraphics(value);
	}

	public boolean isRecordListHidden(){
		return getTimelineHideList();
	}

	public boolean isHideList(){
		return getTimelineHideList();
	}

	public void setHideList(boolean value){
		setTimelineHideList(value);
	}

	public int getTodayMode(){
		return getLoveTodayType();
	}

	public void setTodayMode(int value){
		setLoveTodayType(value);
	}

	/**
	 * user_id is stored as a string on its own key.
	 */
	public void setUserId(String value){
		SharedPreferences.Editor e = newEditor();
		e.putString("user_id", value);
		e.commit();
	}

	/**
	 * Writes "user_password", which getSavedPassword reads back; the older setPassword uses the
	 * separate "password" key.
	 */
	public void setUserPassword(String value){
		SharedPreferences.Editor e = newEditor();
		e.putString("user_password", value);
		e.commit();
	}

	public String getSavedPassword(){
		return getPreferences().getString("user_password", "");
	}

	/**
	 * Defaults to true while the key is absent.
	 */
	public boolean isRememberPassword(){
		return getPreferences().getBoolean("remember_password", true);
	}

	/**
	 * setLoggedIn and setLoginStatus both write "is_login", and isLoggedIn reads it, defaulting to
	 * false.
	 */
	public void setLoggedIn(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("is_login", value);
		e.commit();
	}

	public void setLoginStatus(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("is_login", value);
		e.commit();
	}

	public boolean isLoggedIn(){
		return getPreferences().getBoolean("is_login", false);
	}

	/**
	 * Returns an empty string while no token is stored.
	 */
	public String getToken(){
		return getPreferences().getString("token", "");
	}

	public void saveOpenId(String value){
		setQqOpenId(value);
	}

	public void setVipMonths(int value){
		SharedPreferences.Editor e = newEditor();
		e.putInt("vip_months", value);
		e.commit();
	}

	/**
	 * vip_purchase_date is also written by setLastActivationDate and read by
	 * getLastActivationDate.
	 */
	public void setVipPurchaseDate(String value){
		SharedPreferences.Editor e = newEditor();
		e.putString("vip_purchase_date", value);
		e.commit();
	}

	public String getLastActivationDate(){
		return getPreferences().getString("vip_purchase_date", "");
	}

	public boolean isLockStrict(){
		return getLockPhoneStrict();
	}

	public void setLockStrict(boolean value){
		setLockPhoneStrict(value);
	}

	/**
	 * Goes to lockTimingTime, not timingTime, and the duration setter that follows goes to
	 * lockTimngCountDown.
	 */
	public void setLockStartTime(long value){
		setLockTimingTime(value);
	}

	public void setLockDuration(long value){
		setLockTimngCountDown(value);
	}

	public void setGrowthBaseValue(int value){
		setGrowthBase(value);
	}

	public int getGrowthBaseValue(){
		return getGrowthBase();
	}

	public int getOneMinuteGrowthValue(){
		return getGrowthBase();
	}

	public void setShowHabitGuide(boolean value){
		setIsfirstUseHabit(value);
	}

	public boolean isShowHabitGuide(){
		return getIsfirstUseHabit();
	}

	/**
	 * isCutEmptyTime and isReduceEmptyRecord read the same reduce_empty_record key with the same
	 * default.
	 */
	public boolean isCutEmptyTime(){
		return getPreferences().getBoolean("reduce_empty_record", false);
	}

	public boolean isReduceEmptyRecord(){
		return getPreferences().getBoolean("reduce_empty_record", false);
	}

	/**
	 * Defaults to 0 while the key is absent.
	 */
	public int getShareMode(){
		return getPreferences().getInt("share_mode", 0);
	}

	public boolean isHabitVoiceEnabled(){
		return getHabitVoice();
	}

	public void setHabitVoiceEnabled(boolean value){
		setHabitVoice(value);
	}

	public boolean isHabitVoiceOn(){
		return getHabitVoice();
	}

	public void setHabitVoiceOn(boolean value){
		setHabitVoice(value);
	}

	/**
	 * show_habit_moudle defaults to true and shares the "moudle" spelling of the other module
	 * keys.
	 */
	public boolean isHabitEnabled(){
		return getPreferences().getBoolean("show_habit_moudle", true);
	}

	public void setHabitEnabled(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("show_habit_moudle", value);
		e.commit();
	}

	public boolean isTodoTargetEnabled(){
		return getShowTodoTargetModule();
	}

	/**
	 * Writes the key directly, while isTodoTargetEnabled, isTargetEnabled and isGoalModuleEnabled
	 * read through getShowTodoTargetModule.
	 */
	public void setTodoTargetEnabled(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("show_todo_target_moudle", value);
		e.commit();
	}

	public boolean isTargetEnabled(){
		return getShowTodoTargetModule();
	}

	public boolean isGoalModuleEnabled(){
		return getShowTodoTargetModule();
	}

	public boolean isRealTodoEnabled(){
		return getShowRealTodoModule();
	}

	/**
	 * isRealTodoEnabled, isTodoEnabled and isTodoModuleEnabled all read this same key.
	 */
	public void setRealTodoEnabled(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("show_real_todo_moudle", value);
		e.commit();
	}

	public boolean isTodoEnabled(){
		return getShowRealTodoModule();
	}

	public boolean isTodoModuleEnabled(){
		return getShowRealTodoModule();
	}

	public boolean isPlanEnabled(){
		return getShowPlanModule();
	}

	/**
	 * Reads use_new_plan, so it is false while that key is absent.
	 */
	public boolean isScheduleEnabled(){
		return getUseNewPlan();
	}

	public void setGrowthEnabled(boolean value){
		setShowGrowth(value);
	}

	public boolean isAutoMorning(){
		return getAutoMorning();
	}

	public boolean shouldCheckIn(){
		return getAutoMorning();
	}

	public boolean isFastMode(){
		return getFastMode();
	}

	public boolean isStartEndEnabled(){
		return getShowStartEnd();
	}

	public void setStartEndEnabled(boolean value){
		setShowStartEnd(value);
	}

	/**
	 * Reads open_smart, not MR_TIME_SMART.
	 */
	public boolean isBigSmart(){
		return getOpenSmart();
	}

	public void setBigSmart(boolean value){
		setOpenSmart(value);
	}

	public boolean isAllQuickTimer(){
		return getAllQuickTimer();
	}

	public boolean isCommentThink(){
		return getCommentThink();
	}

	public int getShowDialogType(){
		return getChooseTimeDialogType();
	}

	public void setShowDialogType(int value){
		setChooseTimeDialogType(value);
	}

	public int getStartEndDotType(){
		return getChooseDotType();
	}

	public void setStartEndDotType(int value){
		setChooseDotType(value);
	}

	public boolean isDistinguishSleep(){
		return getNeedDistinguish();
	}

	public void setDistinguishSleep(boolean value){
		setNeedDistinguish(value);
	}

	public long getSleepBindTypeId(){
		return getSleepRecordTypeId();
	}

	public long getSleepTypeId(){
		return getSleepRecordTypeId();
	}

	public void setPinEnabled(boolean value){
		setPinOpen(value);
	}

	public boolean isPinEnabled(){
		return getPinOpen();
	}

	public boolean isLockEnabled(){
		return getPinOpen();
	}

	public void setAppLock(boolean value){
		setPinOpen(value);
	}

	public boolean isAutoLocalBackupEnabled(){
		return getAutoLocalBackUp();
	}

	public void setAutoLocalBackupEnabled(boolean value){
		setAutoLocalBackUp(value);
	}

	public boolean isShowGrowRecordEntry(){
		return getGrowShowRecordEntry();
	}

	public void setShowGrowRecordEntry(boolean value){
		setGrowShowRecordEntry(value);
	}

	/**
	 * getDefaultContent, getFourQuestionTemplate and saveContent all use FOUR_QUESTION, so they
	 * share its built-in template.
	 */
	public String getDefaultContent(){
		return getFourQuestion();
	}

	public String getFourQuestionTemplate(){
		return getFourQuestion();
	}

	public void saveContent(String value){
		setFourQuestion(value);
	}

	public boolean isZenrinexMusicOn(){
		return getZenrinexMusicOn();
	}

	public void setThinkGoalDate(String value){
		setThinkTargetDate(value);
	}

	public String getThinkGoalDate(){
		return getThinkTargetDate();
	}

	public void setThinkGoal(String value){
		setThinkTarget(value);
	}

	public String getThinkGoal(){
		return getThinkTarget();
	}

	public void setBreathDuration(int value){
		setThinkBreathTime(value);
	}

	public int getBreathDuration(){
		return getThinkBreathTime();
	}

	/**
	 * Writes app_theme, not color_theme.
	 */
	public void setThemeColorIndex(int value){
		setAppTheme(value);
	}

	public int getThemePosition(){
		return getAppTheme();
	}

	public void setThemePosition(int value){
		setAppTheme(value);
	}

	public void setColorScheme(int value){
		setColorTheme(value);
	}

	public int getColorScheme(){
		return getColorTheme();
	}

	public int getIconColorStyle(){
		return getColorTheme();
	}

	public void setHomePage(int value){
		setTimeTabIndex(value);
	}

	public int getHomePage(){
		return getTimeTabIndex();
	}

	public int getLaunchCount(){
		return getOpenTimes();
	}

	public void setLaunchCount(int value){
		setOpenTimes(value);
	}

	public void setTabMainActive(boolean value){
		setIsMainActivityAlive(value);
	}

	/**
	 * Defaults to false while the key is absent.
	 */
	public boolean hasPendingMigration(){
		return getPreferences().getBoolean("pending_migration", false);
	}

	public String getDayStartTime(){
		// Defaults to the string "00:00" rather than a number of minutes, so callers parse it
		// themselves.
		return getPreferences().getString("day_start_time", "00:00");
	}

	public boolean isHardStudyMode(){
		return getIsStudyMode();
	}

	public boolean isStudyModeEnabled(){
		return getIsStudyMode();
	}

	public void setStudyModeEnabled(boolean value){
		setIsStudyMode(value);
	}

	public boolean isTimingStrict(){
		return getTimingStrict();
	}

	public boolean isTimeoutVoiceOn(){
		return getTimeOutVoice();
	}

	public void setTimeoutVoiceOn(boolean value){
		setTimeOutVoice(value);
	}

	public boolean isTimeoutVibrateOn(){
		return getTimeOutVibrate();
	}

	public void setTimeoutVibrateOn(boolean value){
		setTimeOutVibrate(value);
	}

	public int getVibrateDuration(){
		return getTimeOutVibrateDuration();
	}

	public void setVibrateDuration(int value){
		setTimeOutVibrateDuration(value);
	}

	/**
	 * shake_screencut is a boolean on its own key.
	 */
	public boolean isShakeScreencutOn(){
		return getPreferences().getBoolean("shake_screencut", false);
	}

	public void setShakeScreencutOn(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("shake_screencut", value);
		e.commit();
	}

	public boolean isFloatWindowOn(){
		return getFloatWindow();
	}

	public void setFloatWindowOn(boolean value){
		setFloatWindow(value);
	}

	public void setFloatWindowShow(boolean value){
		setFloatWindow(value);
	}

	public boolean isQuotationOn(){
		return getOpenQuotation();
	}

	public void setQuotationOn(boolean value){
		setOpenQuotation(value);
	}

	public boolean isMyQuotationOn(){
		return getOpenMyQuotation();
	}

	public void setMyQuotationOn(boolean value){
		setOpenMyQuotation(value);
	}

	public boolean isMyBgImgOn(){
		return getOpenMyTimingBgImg();
	}

	public void setMyBgImgOn(boolean value){
		setOpenMyTimingBgImg(value);
	}

	public void setCustomBackground(boolean value){
		setOpenMyTimingBgImg(value);
	}

	public String getMyBgImg(){
		return getTimingImageBgUrl();
	}

	public void setMyBgImg(String value){
		setTimingImageBgUrl(value);
	}

	public void setShowClockSecond(boolean value){
		setClockShowSecond(value);
	}

	public boolean isShowClockSecond(){
		return getClockShowSecond();
	}

	public int getTimingMode(){
		return getTimingType();
	}

	/**
	 * The int is widened to float and stored under mr_time_float_x2. Example: setFloatWindowX(120)
	 * makes getMrTimeFloatX2() return 120.0f and leaves getFloatX unchanged.
	 */
	public void setFloatWindowX(int value){
		setMrTimeFloatX2(value);
	}

	/**
	 * Also widened to float, and stored under mr_time_float_y2.
	 */
	public void setFloatWindowY(int value){
		setMrTimeFloatY2(value);
	}

	public void setMrTimeOpen(boolean value){
		setOpenMrTime(value);
	}

	public boolean isMrTimeOpen(){
		return getOpenMrTime();
	}

	public void setLimitAppEnabled(boolean value){
		setOpenLimitApp(value);
	}

	public boolean isLimitAppEnabled(){
		return getOpenLimitApp();
	}

	/**
	 * Writes MR_TIME_SMART, the key isSmartEnabled reads, not open_smart.
	 */
	public void setSmartEnabled(boolean value){
		setMrTimeSmart(value);
	}

	public boolean isSmartEnabled(){
		return getMrTimeSmart();
	}

	/**
	 * usage_permission_granted is a boolean on its own key.
	 */
	public void setUsagePermissionGranted(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("usage_permission_granted", value);
		e.commit();
	}

	public int getLayoutMode(){
		return getBratanixShowType();
	}

	public void setLayoutMode(int value){
		setBratanixShowType(value);
	}

	/**
	 * Reads isfirst_use_bratanix, not the general isfirstuse flag.
	 */
	public boolean isFirstLaunch(){
		return getIsfirstUseBratanix();
	}

	public void setFirstLaunch(boolean value){
		setIsfirstUseBratanix(value);
	}

	public void setBasicMode(boolean value){
		setUseMode(value);
	}

	/**
	 * Defaults to false while the key is absent.
	 */
	public boolean isFutureWalletMode(){
		return getPreferences().getBoolean("future_wallet_mode", false);
	}

	public void setFutureWalletMode(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("future_wallet_mode", value);
		e.commit();
	}

	public void setShowAddHabitGuide(boolean value){
		setHabitGuideAdd(value);
	}

	public boolean isShowAddHabitGuide(){
		return getHabitGuideAdd();
	}

	public void setShowCheckInGuide(boolean value){
		setHabitGuideClick(value);
	}

	public boolean isShowCheckInGuide(){
		return getHabitGuideClick();
	}

	/**
	 * isShowInitHabit and setShowHabitIntro share show_habit_intro, which defaults to true.
	 */
	public boolean isShowInitHabit(){
		return getPreferences().getBoolean("show_habit_intro", true);
	}

	public void setShowHabitIntro(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("show_habit_intro", value);
		e.commit();
	}

	/**
	 * Defaults to true while the key is absent.
	 */
	public boolean isPlanDoneSoundEnabled(){
		return getPreferences().getBoolean("plan_done_sound", true);
	}

	/** The grid game's sound effects; on unless turned off. */
	public boolean isSoundEnabled(){
		return getPreferences().getBoolean("sound_enabled", true);
	}

	public boolean isPlanGapsHidden(){
		return getHideTodayUnPlan();
	}

	public void setPlanGapsHidden(boolean value){
		setHideTodayUnPlan(value);
	}

	public boolean isRecordGapsHidden(){
		return getHideRealUnRecord();
	}

	public void setRecordGapsHidden(boolean value){
		setHideRealUnRecord(value);
	}

	public void setShowTimeline(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("plan_show_timeline", value);
		e.commit();
	}

	/**
	 * Defaults to false while the key is absent.
	 */
	public boolean isShowTimeline(){
		return getPreferences().getBoolean("plan_show_timeline", false);
	}

	public void setStatusViewMode(int value){
		setPlanShowType(value);
	}

	public int getStatusViewMode(){
		return getPlanShowType();
	}

	public void setRecordTotalDay(int value){
		setTotalRecordDay(value);
	}

	public void setDailyRemind(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("daily_remind", value);
		e.commit();
	}

	public void setAutoSync(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("auto_sync", value);
		e.commit();
	}

	public void setLockScreenShow(boolean value){
		SharedPreferences.Editor e = newEditor();
		e.putBoolean("lock_screen_show", value);
		e.commit();
	}

	public void setNotificationShow(boolean value){
		SharedPreferences.Editor e = newEditor();
		// The key "tint_notify" does not match the method name; anything reading this setting must
		// use that exact string.
		e.putBoolean("tint_notify", value);
		e.commit();
	}

	/** True once the schedule switch has been written; isScheduleEnabled reads the same key. */
	public boolean isScheduleConfigured(){
		// contains reports presence, not value. Example: after false is stored under use_new_plan,
		// this returns true while isScheduleEnabled returns false.
		return getPreferences().contains("use_new_plan");
	}

	public void setSleepBindTypeId(long value){
		setSleepRecordTypeId(value);
	}

	public void setLastActivationDate(String value){
		setVipPurchaseDate(value);
	}

	/** The day picked in BrataNixListActivity's choose mode is the one pinned on top. */
	public void setSelectedDayId(long value){
		setTopBrataNixId(value);
	}

	/**
	 * login_date is a string on its own key.
	 */
	public void setLoginDate(String value){
		SharedPreferences.Editor e =  newEditor();
		e.putString("login_date", value);
		e.commit();
	}

	/** Whether this install has entered someone's invitation code (one per install). */
	public boolean isInviteCodeFilled(){
		// A separate key from the int invite_code; it defaults to false.
		return getPreferences().getBoolean("invite_code_filled", false);
	}

	public void setInviteCodeFilled(boolean value){
		SharedPreferences.Editor e =  newEditor();
		e.putBoolean("invite_code_filled", value);
		e.commit();
	}
}
