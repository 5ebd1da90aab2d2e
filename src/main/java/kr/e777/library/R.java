package kr.e777.library;

/**
 * Auto - Generated class file - DO Not Modify
 */
public final class R {
	/**
	 * Auto - Generated class file - DO Not Modify
	 */
	public static final class attr {
	}
	/**
	 * Auto - Generated class file - DO Not Modify
	 */
	public static final class string {
		public static final int app_name = 2130837505;
		public static final int hello = 2130837504;
		public static final int no_news = 2130837550;
		public static final int theres_an_error_on_server_side = 2130837515;
		public static final int todays_contents_not_prepared = 2130837516;
		public static final int user_message_bulletin_news_are_being_loaded = 2130837510;
		public static final int user_message_bulletin_news_are_being_loaded_3G = 2130837511;
		public static final int user_message_bulletin_news_data_loading = 2130837512;
		public static final int user_message_bulletin_news_network_check = 2130837514;
		public static final int user_message_bulletin_news_network_not_connection = 2130837513;
		public static final int user_message_confirmation_use_3g_network = 2130837548;
		public static final int user_message_confirmation_user_canceled = 2130837549;
		public static final int user_message_contents_of_today_not_loaded = 2130837544;
		public static final int user_message_contents_of_today_not_loaded_due_to_only_3g_network_available = 2130837543;
		public static final int user_message_error_background_download = 2130837539;
		public static final int user_message_error_connection_closed_unexpectedly = 2130837535;
		public static final int user_message_error_connection_time_out = 2130837525;
		public static final int user_message_error_downloaded_file_parity_check = 2130837537;
		public static final int user_message_error_host_name_not_found = 2130837519;
		public static final int user_message_error_http_protocol = 2130837526;
		public static final int user_message_error_illegal_state_exception = 2130837521;
		public static final int user_message_error_ioexception_during_downloading_contents = 2130837533;
		public static final int user_message_error_ioexception_occured = 2130837518;
		public static final int user_message_error_ioexception_while_extracting = 2130837529;
		public static final int user_message_error_malformed_url = 2130837524;
		public static final int user_message_error_network_io_failed = 2130837523;
		public static final int user_message_error_only_3g_network_available = 2130837527;
		public static final int user_message_error_server_connection_not_established = 2130837536;
		public static final int user_message_error_server_connection_time_out = 2130837520;
		public static final int user_message_error_unpredicted_exception = 2130837517;
		public static final int user_message_error_while_downloading_contents = 2130837532;
		public static final int user_message_error_while_extracting = 2130837528;
		public static final int user_message_extracting_downloaded_contents = 2130837531;
		public static final int user_message_failed_in_loading_bulletin_news = 2130837508;
		public static final int user_message_going_to_start_downloading = 2130837522;
		public static final int user_message_not_enough_sdcard_space = 2130837545;
		public static final int user_message_please_try_again_later = 2130837507;
		public static final int user_message_please_wait = 2130837509;
		public static final int user_message_sdcard_not_found = 2130837547;
		public static final int user_message_sdcard_unwritable = 2130837546;
		public static final int user_message_shutdown_application_due_to_no_contents_downloaded = 2130837541;
		public static final int user_message_smart_daily_contents_not_loaded = 2130837542;
		public static final int user_message_started_to_download_the_contents = 2130837538;
		public static final int user_message_video_will_be_downloaded = 2130837506;
		public static final int user_message_wait_while_background_service_download_the_contents = 2130837540;
		public static final int user_message_whole_of_contents_downloaded_and_extracted_successfuly = 2130837534;
		public static final int user_message_whole_of_contents_have_been_downloaded_successfuly = 2130837530;
	}
}
