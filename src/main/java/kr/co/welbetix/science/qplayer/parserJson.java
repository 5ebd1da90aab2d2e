/*
 * Holds the layout and playback settings of one player as public fields, seeded with defaults by
 * the constructor and overwritten by setJson from a JSON object. setJson walks the top-level keys
 * in the object's own order and dispatches on each name, and nested objects such as pmode,
 * position, limit and rarea are walked the same way one level down. Coordinates whose text
 * contains a decimal point are scaled by the frame size given to the constructor, so that size
 * must be right before parsing. Unrecognised keys are passed over, and other code reads the
 * resulting fields directly.
 */
package kr.co.welbetix.science.qplayer;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class parserJson {

	/**
	 * Reference size for fractional coordinates: x, w and the left/right sides of limit and rarea
	 * scale by frameWidth, while y, h and the top/bottom sides scale by frameHeight.
	 */
	public int frameWidth;
	public int frameHeight;

	public String image;			// background image 

	/**
	 * Set from pmode: the text "p" gives true and "r" gives false, and any other text leaves the
	 * axis as it was.
	 */
	public boolean XMODE;			// X축 
	public boolean YMODE;			// Y축 
	public boolean WMODE;			// W축
	public boolean HMODE;			// H축

	public boolean MMODE;			// 이동 모드

	/**
	 * Starts as (-1,-1,-1,-1), and only the sides named in limit are overwritten, so any side not
	 * given keeps -1.
	 */
	public Rect limitRect = new Rect();
	public boolean isLive;
	public boolean isAttach;
	
	/**
	 * A new Rect has all four sides at 0, and rarea fills its sides the same way limit fills
	 * limitRect.
	 */
	public Rect returnArea = new Rect();	// full스크린 상태에서 원하는 객체를 바깥으로 뺴서 보여주기위한 영역
	

	public boolean showStatusBar;
	/**
	 * Parallel lists filled from callback: the key at index i pairs with the value at the same
	 * index in m_scriptVal.
	 */
	public ArrayList<String> m_scriptKey = new ArrayList<String>();
	public ArrayList<String> m_scriptVal = new ArrayList<String>();

	/**
	 * Filled from playlist with one slot per entry in both lists, so index i of srcUrl and ctrlUrl
	 * refers to the same playlist item.
	 */
	public ArrayList<String> srcUrl = new ArrayList<String>();
	public ArrayList<String> ctrlUrl = new ArrayList<String>();

	public qPlayerProperty.DRAG_MODE	drag_mode;			// 드래그 모드
	public qPlayerProperty.DRAG_TYPE	drag_type;			// 드래그 타입
	
	/// 사이즈 & 위치
	public int x;		// global x
	public int y;		// global y
	public int w;		// global width
	public int h;		// global height

	public int isControlViewHold;
	public int isControlViewHold_Pause;			// Pause상태일때의 컨트롤뷰 Hiding시간
	
	public boolean playMute;
	public boolean autoplay;
	public int playtime;
	public String htmlid;
	public boolean swipeSeek;
	public int swipeseektime;
	public boolean onlyFull;
	public boolean isdeviceorienenable;

	/**
	 * Percentage taken from revolumper, default 20, with values above 100 cut down to 100.
	 */
	public int reVolumPer;

	public boolean autopause;
	public int playnum;
	public int replaynum;
	public boolean isVerticalfull;

	/**
	 * Fills every field with its default; width and height must be the frame size later used to
	 * scale fractional coordinates.
	 */
	public parserJson(int width, int height) {

		// 화면 사이즈 초기화
		frameWidth = width;
		frameHeight = height;
		image = "";

		isLive 		= true;
		isAttach 	= false;
		XMODE 		= true;
		YMODE 		= true;
		WMODE 		= true;
		HMODE 		= true;
		MMODE 		= true;
		limitRect.set(-1,-1,-1,-1);

		showStatusBar	= false;

		drag_mode 		= qPlayerProperty.DRAG_MODE.ZOOM;
		drag_type 		= qPlayerProperty.DRAG_TYPE.DOWN;

		x = 0;
		y = 0;
		w = 0;
		h = 0;
		if( !m_scriptKey.isEmpty() ) {
			m_scriptKey.clear();
		}
		if( !m_scriptVal.isEmpty() ) {
			m_scriptVal.clear();
		}
		if( !srcUrl.isEmpty() ) { srcUrl.clear(); }
		if( !ctrlUrl.isEmpty() ) { ctrlUrl.clear(); }

		isControlViewHold 		= 3000;
		isControlViewHold_Pause = 3000;
		playMute 				= false;
		autoplay 				= true;
		playtime 				= 0;
		htmlid 					= "";
		swipeSeek 				= false;
		swipeseektime 			= 0;
		onlyFull 				= false;
		isdeviceorienenable 	= true;
		reVolumPer 		= 20;
		autopause 				= true;
		playnum 				= 0;
		replaynum 				= 0;
		isVerticalfull 			= true;
	}

	/**
	 * Applies each recognised key of subJson over the current field values, so keys absent from
	 * the object keep whatever value they already had. A JSONException, such as a wrong type for a
	 * key, stops the walk at that key and leaves earlier assignments in place. Integer.parseInt
	 * and Float.parseFloat throw NumberFormatException, which is not a JSONException and therefore
	 * propagates out of this method.
	 */
	public void setJson( JSONObject subJson ) {
		try {
			Iterator<String> keys = subJson.keys();
			while(keys.hasNext()) {
				String subKey = keys.next();

				if ( subKey.equals("src") ) {
				}
				else if( subKey.equals("image") ) { // background image
					image = subJson.getString(subKey);
				}
				else if( subKey.equals("pmode") ) {
					JSONObject subJsonVal = subJson.getJSONObject(subKey);
					Iterator<String> subKeys = subJsonVal.keys();
					while(subKeys.hasNext()) {
						String subValKey = subKeys.next();
						String subValVal = subJsonVal.getString(subValKey);

						if( subValKey.equals("x")) {
							// p면 true, r이면 false
							if( subValVal.equals("p")) {
								XMODE = true;
							}
							else if( subValVal.equals("r")) {
								XMODE = false;
							}
						}
						else if( subValKey.equals("y")) {
							if( subValVal.equals("p")) {
								YMODE = true;
							}
							else if( subValVal.equals("r")) {
								YMODE = false;
							} 
						}
						else if( subValKey.equals("w")) {
							if( subValVal.equals("p")) {
								WMODE = true;
							}
							else if( subValVal.equals("r")) {
								WMODE = false;
							} 
						}
						else if( subValKey.equals("h")) {
							if( subValVal.equals("p")) {
								HMODE = true;
							}
							else if( subValVal.equals("r")) {
								HMODE = false;
							} 
						}
					}
				}

				else if( subKey.equals("mmode")) {
					// 이동 모드
					MMODE = subJson.getBoolean(subKey);
				}
					
				else if( subKey.equals("dmode") ) { 
					// 드래그 모드
					String subVal = subJson.getString(subKey);
					// Text other than none, move or zoom leaves drag_mode unchanged.
					if( subVal.equals("none") ) {
						drag_mode = qPlayerProperty.DRAG_MODE.NONE;
					}
					else if( subVal.equals("move") ) {
						drag_mode = qPlayerProperty.DRAG_MODE.MOVE;
					}
					else if( subVal.equals("zoom") ) {
						drag_mode = qPlayerProperty.DRAG_MODE.ZOOM;
					} 
				}

				else if( subKey.equals("dtype") ) {
					// 드래그 타입
					String subVal = subJson.getString(subKey);
					// Only up and down are recognised; any other text keeps the current drag_type.
					if( subVal.equals("up") ) {
						drag_type = qPlayerProperty.DRAG_TYPE.UP;
					}
					else if( subVal.equals("down") ) {
						drag_type = qPlayerProperty.DRAG_TYPE.DOWN;
					}
				}

				else if( subKey.equals("position") ) {
					JSONObject subJsonVal = subJson.getJSONObject(subKey);

					Iterator<String> subKeys = subJsonVal.keys();
					while(subKeys.hasNext()) {
						String subValKey = subKeys.next();
						// Each side is read as text so that the presence of a decimal point can
						// decide between a fraction of the frame and an absolute pixel count.
						String subValVal = subJsonVal.getString(subValKey);

						if( subValKey.equals("x")) { 
							// Example with frameWidth 800: "0.25" gives (int)(800 * 0.25) = 200,
							// while "200" is taken as 200 directly; "1" means one pixel, so a full
							// width must be written as "1.0".
							if( subValVal.contains(".") )
								x = (int)(frameWidth * Float.parseFloat(subValVal));
							else
								x = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("y") ) { 
							// The float product is truncated toward zero: with frameHeight 1080,
							// "0.333" gives 359.64 and stores 359.
							if( subValVal.contains(".") )
								y = (int)(frameHeight * Float.parseFloat(subValVal));
							else
								y = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("w") ) { 
							if( subValVal.contains(".") )
								w = (int)(frameWidth * Float.parseFloat(subValVal));
							else
								w = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("h") ) { 
							if( subValVal.contains(".") )
								h = (int)(frameHeight * Float.parseFloat(subValVal));
							else
								h = Integer.parseInt(subValVal);
						}
					}
				}

				else if( subKey.equals("attach") ) {	// 부모를 가질 것인가 비디오를 별도로 돌릴것인지
					isAttach = subJson.getBoolean(subKey);
				}
				else if( subKey.equals("limit") ) { // 드래그 핸들링 영역 제한선
					// Sides are matched by l, t, r and b; left and right scale by width and top
					// and bottom by height, following the same decimal-point rule as position.
					JSONObject subJsonVal = subJson.getJSONObject(subKey);
					Iterator<String> subKeys = subJsonVal.keys();
					while(subKeys.hasNext()) {
						String subValKey = subKeys.next();
						String subValVal = subJsonVal.getString(subValKey);

						if( subValKey.equals("l")) { 
							if( subValVal.contains(".") ) 
								limitRect.left = (int)(frameWidth * Float.parseFloat(subValVal));
							else
								limitRect.left = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("t")) { 
							if( subValVal.contains(".") ) 
								limitRect.top = (int)(frameHeight * Float.parseFloat(subValVal));
							else
								limitRect.top = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("r")) { 
							if( subValVal.contains(".") )
								limitRect.right = (int)(frameWidth * Float.parseFloat(subValVal));
							else
								limitRect.right = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("b")) { 
							if( subValVal.contains(".") ) 
								limitRect.bottom = (int)(frameHeight * Float.parseFloat(subValVal));
							else
								limitRect.bottom = Integer.parseInt(subValVal);
						}
					}
				}

				else if( subKey.equals("rarea") ) { // 재생 중일때 출력되는 정보
					// Same l/t/r/b reading as limit, writing into returnArea instead.
					JSONObject subJsonVal = subJson.getJSONObject(subKey);
					Iterator<String> subKeys = subJsonVal.keys();
					while(subKeys.hasNext()) {
						String subValKey = subKeys.next();
						String subValVal = subJsonVal.getString(subValKey);

						if( subValKey.equals("l")) { 
							if( subValVal.contains(".") ) 
								returnArea.left = (int)(frameWidth * Float.parseFloat(subValVal));
							else
								returnArea.left = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("t")) { 
							if( subValVal.contains(".") ) 
								returnArea.top = (int)(frameHeight * Float.parseFloat(subValVal));
							else
								returnArea.top = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("r")) { 
							if( subValVal.contains(".") )
								returnArea.right = (int)(frameWidth * Float.parseFloat(subValVal));
							else
								returnArea.right = Integer.parseInt(subValVal);
						}
						else if( subValKey.equals("b")) { 
							if( subValVal.contains(".") ) 
								returnArea.bottom = (int)(frameHeight * Float.parseFloat(subValVal));
							else
								returnArea.bottom = Integer.parseInt(subValVal);
						}
					}
				}

				else if( subKey.equals("status") ) { // 상태바 출력 여부
					showStatusBar = subJson.getBoolean(subKey);
				}

				else if( subKey.equals("live") ) { // 라이브 보기
					isLive = subJson.getBoolean(subKey);
				}

				else if( subKey.equals("callback")) { // 스크립트 저장 타입
					JSONObject scriptJson = subJson.getJSONObject(subKey);
					Iterator<String> script = scriptJson.keys();
					while(script.hasNext()) {
						String scriptKey = script.next();
						String scriptVal = scriptJson.getString(scriptKey);
						// Appending at the current size keeps m_scriptKey and m_scriptVal the same
						// length, so pairs stay aligned; a key met again in a later setJson call
						// is appended again rather than replaced.
						int i = m_scriptKey.size();
						m_scriptKey.add(i, scriptKey);
						m_scriptVal.add(i, scriptVal);
					}
				}
				else if( subKey.equals("controlviewhold")) { // 컨트롤 뷰 사라지는 시간
					// The value is read as text and parsed as a whole number, so text such as
					// "2.5" raises NumberFormatException.
					isControlViewHold = Integer.parseInt(subJson.getString(subKey));
				}
				else if( subKey.equals("controlviewhold_pause")) { // 비디오가 정지일 경우 컨트롤 뷰가 유지되어야하는 시간
					isControlViewHold_Pause = Integer.parseInt(subJson.getString(subKey));
				}
				else if( subKey.equals("mute")) { // 음소거
					playMute = subJson.getBoolean(subKey);
				}
				else if( subKey.equals("controlurl")) {
				}
				else if( subKey.equals("autoplay")) { // 자동재생 유무
					autoplay = subJson.getBoolean(subKey);
				}
				else if( subKey.equals("playtime")) { // 비디오 스타트시작 시간
					playtime = Integer.parseInt(subJson.getString(subKey));
				}
				else if( subKey.equals("htmlid")) { 
					htmlid = subJson.getString(subKey);
				}
				else if( subKey.equals("swipeseek") ) { // 좌우 스와이프 키
					swipeSeek = subJson.getBoolean(subKey);
				}
				else if( subKey.equals("swipeseektime") ) {
					swipeseektime = Integer.parseInt(subJson.getString(subKey));
				}
				else if( subKey.equals("onlyfull") ) {
					onlyFull = subJson.getBoolean(subKey);
				}
				else if ( subKey.equals("deviceorienenable") ) {
					isdeviceorienenable = subJson.getBoolean(subKey);
				}
				else if( subKey.equals("revolumper")) {
					reVolumPer = Integer.parseInt(subJson.getString(subKey));
					// Only the upper bound is applied: "150" becomes 100, while a negative value
					// is kept as given.
					if (reVolumPer > 100) reVolumPer = 100;
				}
				else if( subKey.equals("autopause") ) { // 자동 일시정지 유무
					autopause = subJson.getBoolean(subKey);
				}
				else if( subKey.equals("playlist")) { // 재생리스트
					// Each playlist entry must be a JSON object; any other entry raises
					// JSONException and ends parsing.
					JSONArray playList = subJson.getJSONArray(subKey);
					for(int i=0; i<playList.length(); ++i) {
						// Both slots get empty text before the entry is read, so an entry lacking
						// src or controlurl still occupies index i in both lists.
						ctrlUrl.add(i,"");
						srcUrl.add(i,"");
						JSONObject itemJson = playList.getJSONObject(i);
						Iterator<String> itemKeys = itemJson.keys();
						while(itemKeys.hasNext()) {
							String itemKey = itemKeys.next();
							// Keys other than src and controlurl inside an entry are read but have
							// no effect.
							String itemVal = itemJson.getString(itemKey);
							if (itemKey.equals("src")) {
								srcUrl.set(i, itemVal);
							} else if (itemKey.equals("controlurl")) {
								ctrlUrl.set(i, itemVal);
							}
						}
					}
				}
				else if( subKey.equals("startplaynum") ) { // 시작 플레이리스트의 번호
					playnum = Integer.parseInt(subJson.getString(subKey));
				}
				else if( subKey.equals("verticalfull")) { // 비디오 세로보기시에 풀화면 유지
					isVerticalfull = subJson.getBoolean(subKey);
				}
				else if( subKey.equals("replaynum") ) {
					replaynum = Integer.parseInt(subJson.getString(subKey));
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
