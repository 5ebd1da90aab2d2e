/*
 * Holds the layout and gesture settings for a video player view in three display states: default,
 * zoom and full. It derives from them which gestures, menus and control timings apply. Setters
 * store raw values, except setPlayerPosition and setDragZoom, which turn an anchor point into a
 * top-left position using per-axis mode flags and the frame size, and fill a missing width or
 * height from a 16:9 ratio. Queries pick the default, zoom or full field set from m_bIsZoom and
 * m_bIsFull. setIsZoom and setIsFull notify the registered listener, while setZoomFull, init and
 * copy change the same flags without notifying it.
 */
package kr.co.welbetix.science.qplayer;

import android.graphics.Rect;

import java.util.ArrayList;

public class qPlayerProperty {

    /**
     * Stored by setDragZoom and returned by getDragType; no method here branches on its value.
     */
    public enum DRAG_TYPE {
        UP, DOWN
    }

    /**
     * NONE blocks transforms in isTransAble, MOVE enables isMoveAble and isDoubleTapAble, and ZOOM
     * enables isZoomAble and isZoomCloseAble; the default and zoom states each keep their own
     * mode.
     */
    public enum DRAG_MODE {
        NONE, MOVE, ZOOM
    };

    /**
     * Called only from setIsZoom and setIsFull, with the flag value just stored.
     */
    public interface OnPropertyListener {
        void OnIsZoom(boolean isOnZoom);
        void OnFullVideo(boolean isOnFull);
    }

    private OnPropertyListener m_onPropertyListener = null;

    private int m_nFrameWidth;
    private int m_nFrameHeight;

    /**
     * Only setPropertyChangeCnt changes this; init does not reset it and copy does not copy it.
     */
    private int m_nPropertyChangeCnt = 0;

    /**
     * A false X or Y flag measures the given coordinate from the right or bottom frame edge. A
     * false W or H flag treats the position as the far edge, so the size is subtracted to reach
     * the top-left.
     */
    private boolean m_bXMODE;
    private boolean m_bYMODE;
    private boolean m_bWMODE;
    private boolean m_bHMODE;
    private boolean m_bXMODE_ZOOM;
    private boolean m_bYMODE_ZOOM;
    private boolean m_bWMODE_ZOOM;
    private boolean m_bHMODE_ZOOM;


    /**
     * Menu permission per state, read by isMenuAble.
     */
    private boolean m_bMMODE;
    private boolean m_bMMODE_ZOOM;
    private boolean m_bMMODE_FULL;

    private boolean m_isLive;

    private DRAG_MODE m_nDragMode;

    private int m_nPosX;
    private int m_nPosY;
    private int m_nWidth;
    private int m_nHeight;
    /**
     * Raw scroll offsets; getScrollPosX/Y subtract the web scroll from them and clamp the result
     * before getPosX/getPosY add it. The web scroll values are neither reset by init nor copied by
     * copy.
     */
    private int m_nPosX_SCROLL;
    private int m_nPosY_SCROLL;
    private int m_nWebScrollX = 0;
    private int m_nWebScrollY = 0;

    private boolean m_bIsZoom;
    private DRAG_TYPE   m_nDragType_ZOOM;
    private DRAG_MODE   m_nDragMode_ZOOM;
    private int m_nPosX_ZOOM;
    private int m_nPosY_ZOOM;
    private int m_nWidth_ZOOM;
    private int m_nHeight_ZOOM;

    /**
     * init resets m_rLimitPos to the frame bounds. In m_rLimitPos_ATTACH, and in m_rReturnArea as
     * read by isReturnAreaPos, an edge of -1 means that side is unbounded. init never resets
     * m_rReturnArea.
     */
    private Rect m_rLimitPos    = new Rect();
    private Rect m_rReturnArea  = new Rect();
    private boolean m_bIsAttach;
    private Rect m_rLimitPos_ATTACH = new Rect();

    private boolean m_bIsFull;
    private boolean m_bShowStatusBar;

    /**
     * Parallel lists: the value at index i belongs to the key at index i, and addScript always
     * grows both together.
     */
    private ArrayList<String> m_scriptKey   = new ArrayList<String>();
    private ArrayList<String> m_scriptVal   = new ArrayList<String>();

    /**
     * Control-visibility durations per state, for playing and paused. A value of 0 means the
     * controls are held (getControlViewHold is true); init sets each to 3000.
     */
    private int m_controlViewHold;
    private int m_controlViewHold_Pause;

    private int m_controlViewHold_ZOOM;
    private int m_controlViewHold_Pause_ZOOM;

    private int m_controlViewHold_FULL;
    private int m_controlViewHold_Pause_FULL;

    private boolean m_bSwipeSeek;
    private boolean m_bSwipeSeek_FULL;
    private boolean m_bSwipeSeek_ZOOM;

    private boolean m_bDeviceOrienEnable;
    private boolean m_bAutopause;

    private boolean m_bIsVerticalFull;

    /**
     * The frame size is stored before init because init copies it into m_rLimitPos.
     */
    public qPlayerProperty(int nFrameWidth, int nFrameHeight) {
        setFrameSize(nFrameWidth, nFrameHeight);
        init();
    }

    public void setOnPropertyListener(OnPropertyListener onPropertyListener) {
        m_onPropertyListener = onPropertyListener;
    }

    /**
     * Restores the defaults except the frame size, listener, change counter, web scroll and return
     * area, which keep their current values. Any exception is printed and the remaining
     * assignments are skipped.
     */
    public void init() {
        try {
            m_isLive = true;

            m_bXMODE = true;
            m_bYMODE = true;
            m_bWMODE = true;
            m_bHMODE = true;
            m_bXMODE_ZOOM = true;
            m_bYMODE_ZOOM = true;
            m_bWMODE_ZOOM = true;
            m_bHMODE_ZOOM = true;

            m_bMMODE = true;

            // With ZOOM as the default drag mode, a fresh property reports isZoomAble true in the
            // default state.
            m_nDragMode = DRAG_MODE.ZOOM;
            m_nPosX = 0;
            m_nPosY = 0;
            m_nWidth = 0;
            m_nHeight = 0;
            m_rLimitPos.set(0, 0, m_nFrameWidth, m_nFrameHeight);

            m_bIsZoom = false;
            m_bMMODE_ZOOM = false;

            m_nDragType_ZOOM = DRAG_TYPE.DOWN;
            m_nDragMode_ZOOM = DRAG_MODE.ZOOM;
            m_nPosX_ZOOM = 0;
            m_nPosY_ZOOM = 0;
            m_nWidth_ZOOM = 0;
            m_nHeight_ZOOM = 0;

            m_bIsAttach = false;
            // All -1, so getScrollPosX/Y apply no clamping until setLimitPos_ATTACH is called.
            m_rLimitPos_ATTACH.set(-1, -1, -1 ,-1);

            m_bIsFull = false;
            m_bShowStatusBar = false;
            m_bMMODE_FULL = true;

            if(!m_scriptKey.isEmpty())
                m_scriptKey.clear();

            if(!m_scriptVal.isEmpty())
                m_scriptVal.clear();

            m_nPosX_SCROLL = 0;
            m_nPosY_SCROLL = 0;

            m_controlViewHold = 3000;
            m_controlViewHold_Pause = 3000;

            m_controlViewHold_ZOOM = 3000;
            m_controlViewHold_Pause_ZOOM = 3000;

            m_controlViewHold_FULL = 3000;
            m_controlViewHold_Pause_FULL = 3000;


            m_bSwipeSeek = false;
            m_bSwipeSeek_FULL = false;
            m_bSwipeSeek_ZOOM = false;

            m_bDeviceOrienEnable = true;
            m_bAutopause = true;

            m_bIsVerticalFull = true;

        } catch(Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Makes this object match the source. init runs first, so the listener, change counter and web
     * scroll keep this object's values. The Rect fields are copied by value and the script lists
     * are rebuilt, so no Rect or list object is shared with the source.
     */
    public void copy(qPlayerProperty playerProperty) {
        init();

        try {
            m_isLive = playerProperty.m_isLive;

            m_bXMODE = playerProperty.m_bXMODE;
            m_bYMODE = playerProperty.m_bYMODE;
            m_bWMODE = playerProperty.m_bWMODE;
            m_bHMODE = playerProperty.m_bHMODE;
            m_bXMODE_ZOOM = playerProperty.m_bXMODE_ZOOM;
            m_bYMODE_ZOOM = playerProperty.m_bYMODE_ZOOM;
            m_bWMODE_ZOOM = playerProperty.m_bWMODE_ZOOM;
            m_bHMODE_ZOOM = playerProperty.m_bHMODE_ZOOM;


            m_bMMODE = playerProperty.m_bMMODE;

            m_nDragMode = playerProperty.m_nDragMode;
            m_nPosX = playerProperty.m_nPosX;
            m_nPosY = playerProperty.m_nPosY;
            m_nWidth = playerProperty.m_nWidth;
            m_nHeight = playerProperty.m_nHeight;

            m_bIsZoom = playerProperty.m_bIsZoom;
            m_bMMODE_ZOOM = playerProperty.m_bMMODE_ZOOM;

            m_nDragType_ZOOM = playerProperty.m_nDragType_ZOOM;
            m_nDragMode_ZOOM = playerProperty.m_nDragMode_ZOOM;

            m_nPosX_ZOOM = playerProperty.m_nPosX_ZOOM;
            m_nPosY_ZOOM = playerProperty.m_nPosY_ZOOM;
            m_nWidth_ZOOM = playerProperty.m_nWidth_ZOOM;
            m_nHeight_ZOOM = playerProperty.m_nHeight_ZOOM;

            m_bIsAttach = playerProperty.m_bIsAttach;

            m_bIsFull = playerProperty.m_bIsFull;
            m_bShowStatusBar = playerProperty.m_bShowStatusBar;
            m_bMMODE_FULL = playerProperty.m_bMMODE_FULL;

            m_rLimitPos.set(playerProperty.m_rLimitPos);
            m_rLimitPos_ATTACH.set(playerProperty.m_rLimitPos_ATTACH);
            m_rReturnArea.set(playerProperty.m_rReturnArea);

            m_scriptKey.clear();
            m_scriptVal.clear();

            // Indexes both source lists by the key list's size, relying on the two staying the
            // same length.
            for(int i = 0; i < playerProperty.m_scriptKey.size(); i++) {
                m_scriptKey.add(i, playerProperty.m_scriptKey.get(i));
                m_scriptVal.add(i, playerProperty.m_scriptVal.get(i));
            }

            m_nPosX_SCROLL = playerProperty.m_nPosX_SCROLL;
            m_nPosY_SCROLL = playerProperty.m_nPosY_SCROLL;

            m_nFrameWidth = playerProperty.m_nFrameWidth;
            m_nFrameHeight = playerProperty.m_nFrameHeight;

            m_controlViewHold = playerProperty.m_controlViewHold;
            m_controlViewHold_Pause = playerProperty.m_controlViewHold_Pause;

            m_controlViewHold_ZOOM = playerProperty.m_controlViewHold_ZOOM;
            m_controlViewHold_Pause_ZOOM = playerProperty.m_controlViewHold_Pause_ZOOM;

            m_controlViewHold_FULL = playerProperty.m_controlViewHold_FULL;
            m_controlViewHold_Pause_FULL = playerProperty.m_controlViewHold_Pause_FULL;


            m_bSwipeSeek = playerProperty.m_bSwipeSeek;
            m_bSwipeSeek_FULL = playerProperty.m_bSwipeSeek_FULL;
            m_bSwipeSeek_ZOOM = playerProperty.m_bSwipeSeek_ZOOM;

            m_bDeviceOrienEnable = playerProperty.m_bDeviceOrienEnable;
            m_bAutopause = playerProperty.m_bAutopause;

            m_bIsVerticalFull = playerProperty.m_bIsVerticalFull;
        } catch(Exception e) {
            e.printStackTrace();
        }


    }


    public void setPropertyChangeCnt() {
        m_nPropertyChangeCnt++;
    }

    /**
     * Only stores the size; m_rLimitPos and the already converted positions are not updated until
     * init or the next position call.
     */
    public void setFrameSize(int nFrameWidth, int nFrameHeight) {
        m_nFrameWidth   = nFrameWidth;
        m_nFrameHeight  = nFrameHeight;
    }

    /**
     * Affects only later setPlayerPosition calls; the position already stored is not recomputed.
     */
    public void setPositionMode(boolean bX, boolean bY, boolean bW, boolean bH, boolean bM) {
        m_bXMODE = bX;
        m_bYMODE = bY;
        m_bWMODE = bW;
        m_bHMODE = bH;
        m_bMMODE = bM;
    }

    public void setPositionMode_ZOOM(boolean bX, boolean bY, boolean bW, boolean bH, boolean bM) {
        m_bXMODE_ZOOM = bX;
        m_bYMODE_ZOOM = bY;
        m_bWMODE_ZOOM = bW;
        m_bHMODE_ZOOM = bH;
        m_bMMODE_ZOOM = bM;
    }

    /**
     * Example with frame width 1080, X and W flags false, nX 20 and width 320: posX = 1080 - 20 =
     * 1060, then 1060 - 320 = 740, so the right edge sits 20 from the frame's right side. With
     * height 0, the height becomes 320 * 9 / 16 = 180.
     */
    public void setPlayerPosition(int nX, int nY, int nWidth, int nHeight) {
        try {
            m_nPosX = nX;
            m_nPosY = nY;
            m_nWidth = nWidth;
            m_nHeight = nHeight;

            // Each fill reads the other original argument, so if both width and height are 0 both
            // stay 0. Integer division truncates: height 100 gives width 1600 / 9 = 177.
            if (m_nWidth == 0) {
                m_nWidth = nHeight * 16 / 9;
            }

            if (m_nHeight == 0) {
                m_nHeight = nWidth * 9 / 16;
            }

            // The flips use the frame size current at call time, so setFrameSize must come first.
            if(!m_bXMODE) {
                m_nPosX = m_nFrameWidth - nX;
            }

            if(!m_bYMODE) {
                m_nPosY = m_nFrameHeight - nY;
            }

            if(!m_bWMODE) {
                m_nPosX -= m_nWidth;
            }

            if(!m_bHMODE) {
                m_nPosY -= m_nHeight;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setDragMode(DRAG_MODE drag_mode) {
        m_nDragMode = drag_mode;
    }

    /**
     * Same conversion as setPlayerPosition, but it uses the _ZOOM flags, writes the zoom fields
     * and also stores the zoom drag mode and type.
     */
    public void setDragZoom(DRAG_MODE drag_mode, DRAG_TYPE drag_type, int nPosX, int nPosY, int nWidth, int nHeight) {
        try {
            m_nDragMode_ZOOM = drag_mode;
            m_nDragType_ZOOM = drag_type;
            m_nPosX_ZOOM = nPosX;
            m_nPosY_ZOOM = nPosY;
            m_nWidth_ZOOM = nWidth;
            m_nHeight_ZOOM = nHeight;
            if (m_nWidth_ZOOM == 0) {
                m_nWidth_ZOOM = nHeight * 16 / 9;
            }

            if (m_nHeight_ZOOM == 0) {
                m_nHeight_ZOOM = nWidth * 9 / 16;
            }

            if(!m_bXMODE_ZOOM) {
                m_nPosX_ZOOM = m_nFrameWidth - nPosX;
            }

            if(!m_bYMODE_ZOOM) {
                m_nPosY_ZOOM = m_nFrameHeight - nPosY;
            }

            if(!m_bWMODE_ZOOM) {
                m_nPosX_ZOOM -= m_nWidth_ZOOM;
            }

            if(!m_bHMODE_ZOOM) {
                m_nPosY_ZOOM -= m_nHeight_ZOOM;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setReturnArea(int nX1, int nY1, int nX2, int nY2) {
        try {
            m_rReturnArea.set(nX1, nY1, nX2, nY2);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is stored before the listener runs; a listener exception is printed and the new
     * value stays.
     */
    public void setIsZoom(boolean bZoom) {
        m_bIsZoom = bZoom;
        try {
            if (m_onPropertyListener != null) {
                m_onPropertyListener.OnIsZoom(m_bIsZoom);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setAttach(boolean bAttach) {
        m_bIsAttach = bAttach;
    }

    public void setLimitPos_ATTACH(int nX1, int nY1, int nX2, int nY2) {
        try {
            m_rLimitPos_ATTACH.set(nX1, nY1, nX2, nY2);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setLimitPos(int nX1, int nY1, int nX2, int nY2) {
        try {
            m_rLimitPos.set(nX1, nY1, nX2, nY2);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status-bar flag and the menu permission used while in full state.
     */
    public void setFullMode(boolean bShowStatusBar, boolean bMMode) {
        m_bShowStatusBar = bShowStatusBar;
        m_bMMODE_FULL = bMMode;
    }

    /**
     * Stores the flag, then notifies the listener; a listener exception is printed and does not
     * undo the change.
     */
    public void setIsFull(boolean bFull) {
        m_bIsFull = bFull;

        try {
            if (m_onPropertyListener != null) {
                m_onPropertyListener.OnFullVideo(m_bIsFull);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsLive(boolean bLive) {
        m_isLive = bLive;
    }

    /**
     * Insert-or-replace by key: adding "a"→"1" then "a"→"2" leaves one entry, "a"→"2", at its
     * first index.
     */
    public void addScript(String key, String value) {
        try {
            int found = m_scriptKey.indexOf(key);
            if (found == -1) {
                int idx = m_scriptKey.size();
                m_scriptKey.add(idx, key);
                m_scriptVal.add(idx, value);
            } else {
                m_scriptVal.set(found, value);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes both state flags without calling the listener.
     */
    public void setZoomFull(boolean bZoom, boolean bFull) {
        m_bIsZoom = bZoom;
        m_bIsFull = bFull;
    }

    public void setScrollPosX(int scrollX) {
        m_nPosX_SCROLL = scrollX;
    }

    public void setScrollPosY(int scrollY) {
        m_nPosY_SCROLL = scrollY;
    }

    public void setWebScrollPosX(int nWebScrollX) { m_nWebScrollX = nWebScrollX; }

    public void setWebScrollPosY(int nWebScrollY) { m_nWebScrollY = nWebScrollY; }

    public void setControlViewHold(int hold, int holdPause) {
        m_controlViewHold = hold;
        m_controlViewHold_Pause = holdPause;
    }

    public void setControlViewHold_ZOOM(int hold, int holdPause) {
        m_controlViewHold_ZOOM = hold;
        m_controlViewHold_Pause_ZOOM = holdPause;
    }

    public void setControlViewHold_FULL(int hold, int holdPause) {
        m_controlViewHold_FULL = hold;
        m_controlViewHold_Pause_FULL = holdPause;
    }

    public void setSwipeSeek(boolean bSeek) {
        m_bSwipeSeek = bSeek;
    }

    public void setSwipeSeek_FULL(boolean bSeek) {
        m_bSwipeSeek_FULL = bSeek;
    }

    public void setSwipeSeek_ZOOM(boolean bSeek) {
        m_bSwipeSeek_ZOOM = bSeek;
    }

    public void setDeviceOrienEnable(boolean bEnable) {
        m_bDeviceOrienEnable = bEnable;
    }

    public void setAutoPause(boolean bPause) {
        m_bAutopause = bPause;
    }

    public void setIsVerticalFull(boolean bFull) {
        m_bIsVerticalFull = bFull;
    }

    public int getFrameWidth() {
        return m_nFrameWidth;
    }

    public int getFrameHeight() {
        return m_nFrameHeight;
    }

    public int getPropertyChangeCnt() {
        return m_nPropertyChangeCnt;
    }

    /**
     * Returns "" both for an unknown key and on error, so callers cannot tell a missing key from a
     * stored empty value.
     */
    public String getScript(String key) {
        try {
            int idx = m_scriptKey.indexOf(key);
            if (idx == -1) {
                return "";
            }

            return m_scriptVal.get(idx);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean getXMODE() {
        return m_bXMODE;
    }

    public boolean getYMODE() {
        return m_bYMODE;
    }

    public boolean getWMODE() {
        return m_bWMODE;
    }

    public boolean getHMODE() {
        return m_bHMODE;
    }

    public boolean getMMODE() {
        return m_bMMODE;
    }

    public boolean getXMODE_ZOOM() {
        return m_bXMODE_ZOOM;
    }

    public boolean getYMODE_ZOOM() {
        return m_bYMODE_ZOOM;
    }

    public boolean getWMODE_ZOOM() {
        return m_bWMODE_ZOOM;
    }

    public boolean getHMODE_ZOOM() {
        return m_bHMODE_ZOOM;
    }

    public boolean getMMODE_ZOOM() {
        return m_bMMODE_ZOOM;
    }

    public boolean getMMODE_FULL() {
        return m_bMMODE_FULL;
    }

    public DRAG_MODE getDragMode() {
        return m_nDragMode;
    }

    /**
     * The scroll offset is 0 unless scrolling applies (see getScrollPosX), so outside that case
     * this is the raw stored X.
     */
    public int getPosX() {
        return m_nPosX + getScrollPosX();
    }

    public int getPosY() {
        return m_nPosY + getScrollPosY();
    }

    public int getWidth() {
        return m_nWidth;
    }

    public int getHeight() {
        return m_nHeight;
    }

    public DRAG_TYPE getDragType() {
        return m_nDragType_ZOOM;
    }

    public DRAG_MODE getDragMode_ZOOM() {
        return m_nDragMode_ZOOM;
    }

    public int getPosX_ZOOM() {
        return m_nPosX_ZOOM;

    }

    public int getPosY_ZOOM() {
        return m_nPosY_ZOOM;
    }

    public int getWidth_ZOOM() {
        return m_nWidth_ZOOM;
    }

    public int getHeight_ZOOM() {
        return m_nHeight_ZOOM;
    }

    public boolean getSwipeSeek() {
        return m_bSwipeSeek;
    }

    public boolean getSwipeSeek_ZOOM() {
        return m_bSwipeSeek_ZOOM;
    }

    public boolean getSwipeSeek_FULL() {
        return m_bSwipeSeek_FULL;
    }

    public Rect getReturnArea() {
        return m_rReturnArea;
    }

    public Rect getLimitPos_ATTACH() {
        return m_rLimitPos_ATTACH;
    }

    public Rect getLimitPos() {
        return m_rLimitPos;
    }

    /**
     * Full takes precedence: if both flags are set, the style is "full".
     */
    public String getPlayerStyle() {
        String style = "default";

        if (m_bIsFull) {
            style = "full";
        } else {
            if (m_bIsZoom) {
                style = "zoom";
            }
        }

        return style;
    }

    public int getWebScrollPosX() {
        return m_nWebScrollX;
    }

    public int getWebScrollPosY() {
        return m_nWebScrollY;
    }

    /**
     * Scrolling applies in the attached default state, or in the attached zoom state with ZOOM
     * drag mode; otherwise this returns 0. Example: scroll 500 minus web scroll 100 gives 400.
     * With limit left 0, right 600 and width 320, 400 + 320 > 600, so the result is 600 - 320 =
     * 280. The left clamp runs first, so the right edge wins when the width exceeds the range. The
     * default width is used even in zoom state.
     */
    public int getScrollPosX() {
        int scrollX = 0;

        try {
            if ((isScrollAble() || ((m_bIsZoom) && (m_nDragMode_ZOOM == DRAG_MODE.ZOOM) && (m_bIsAttach))) != true) {
                return scrollX;
            }

            scrollX = m_nPosX_SCROLL;

            scrollX -= m_nWebScrollX;

            Rect rLimit = getLimitPos_ATTACH();
            if ((rLimit.left != -1) && (scrollX < rLimit.left)) {
                scrollX = rLimit.left;
            }

            if ((rLimit.right != -1) && (scrollX + m_nWidth > rLimit.right)) {
                scrollX = rLimit.right - m_nWidth;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return scrollX;
    }

    /**
     * Vertical counterpart of getScrollPosX, clamping against the top and bottom edges with
     * m_nHeight.
     */
    public int getScrollPosY() {
        int scrollY = 0;

        try {
            if ((isScrollAble() || ((m_bIsZoom) && (m_nDragMode_ZOOM == DRAG_MODE.ZOOM) && (m_bIsAttach))) != true) {
                return scrollY;
            }

            scrollY = m_nPosY_SCROLL;

            scrollY -= m_nWebScrollY;

            Rect rLimit = getLimitPos_ATTACH();
            if ((rLimit.top != -1) && (scrollY < rLimit.top)) {
                scrollY = rLimit.top;
            }

            if ((rLimit.bottom != -1) && (scrollY + m_nHeight > rLimit.bottom)) {
                scrollY = rLimit.bottom - m_nHeight;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return scrollY;
    }

    /**
     * True when the duration for the current state is 0. When not playing it defers to the paused
     * durations. Full is checked before zoom.
     */
    public boolean getControlViewHold(boolean bPlaying) {
        if(!bPlaying) {
            return getControlViewHold_Pause();
        }

        if (isFull()) {
            return (m_controlViewHold_FULL == 0);
        } else if (isZoom()) {
            return (m_controlViewHold_ZOOM == 0);
        } else {
            return (m_controlViewHold == 0);
        }
    }

    public boolean getControlViewHold_Pause() {
        if (isFull()) {
            return (m_controlViewHold_Pause_FULL == 0);
        } else if (isZoom()) {
            return (m_controlViewHold_Pause_ZOOM == 0);
        } else {
            return (m_controlViewHold_Pause == 0);
        }
    }

    /**
     * Returns 0 while the controls are held, otherwise the state's duration. Example: playing in
     * zoom state with a zoom duration of 3000 returns 3000.
     */
    public int getControlShowTime(boolean bPlaying) {
        if (getControlViewHold(bPlaying)) {
            return 0;
        }

        if(!bPlaying) {
            return getControlShowPauseTime();
        }

        if (isFull()) {
            return m_controlViewHold_FULL;
        } else if (isZoom()) {
            return m_controlViewHold_ZOOM;
        } else {
            return m_controlViewHold;
        }
    }

    public int getControlShowPauseTime() {
        if (isFull()) {
            return m_controlViewHold_Pause_FULL;
        } else if (isZoom()) {
            return m_controlViewHold_Pause_ZOOM;
        } else {
            return m_controlViewHold_Pause;
        }
    }

    public boolean getDeviceOrienEnable() {
        return m_bDeviceOrienEnable;
    }

    public boolean getAutoPause() {
        return m_bAutopause;
    }

    public boolean isVerticalFull() {
        return m_bIsVerticalFull;
    }

    public boolean isZoom() {
        return m_bIsZoom;
    }

    public boolean isAttach() {
        return m_bIsAttach;
    }

    public boolean isFull() {
        return m_bIsFull;
    }

    public boolean isShowStatus_FULL() { return m_bShowStatusBar; }

    public boolean isLive() {return m_isLive;}

    /**
     * Always false in full state. In the default state it is false only for drag mode NONE; in
     * zoom state it is false only when the zoom drag mode is NONE.
     */
    public boolean isTransAble() {
        if (m_bIsFull) {
            return false;
        }

        if ((!m_bIsZoom) && (m_nDragMode == DRAG_MODE.NONE)) {
            return false;
        }

        return (!m_bIsZoom) || m_nDragMode_ZOOM != DRAG_MODE.NONE;

    }

    /**
     * Full blocks moving; otherwise the drag mode of the active state, default or zoom, must be
     * MOVE.
     */
    public boolean isMoveAble() {
        if (m_bIsFull) {
            return false;
        }

        if ((!m_bIsZoom) && (m_nDragMode == DRAG_MODE.MOVE)) {
            return true;
        }

        return (m_bIsZoom) && (m_nDragMode_ZOOM == DRAG_MODE.MOVE);
    }

    /**
     * The zoom branch does not check m_bIsFull, so zoom state with ZOOM drag returns true even
     * when the full flag is also set.
     */
    public boolean isZoomAble() {
        if ((m_bIsZoom) && (m_nDragMode_ZOOM == DRAG_MODE.ZOOM)) {
            return true;
        }

        return (!m_bIsZoom) && (!m_bIsFull) && (m_nDragMode == DRAG_MODE.ZOOM);
    }

    /**
     * Checks full, then zoom, then default, each with its own menu flag. If full and zoom are both
     * set, a false full flag still lets the zoom flag grant the menu.
     */
    public boolean isMenuAble() {

        if ((m_bIsFull) && (m_bMMODE_FULL)) {
            return true;
        }

        if ((m_bIsZoom) && (m_bMMODE_ZOOM)) {
            return true;
        }

        return (!m_bIsFull) && (!m_bIsZoom) && (m_bMMODE);

    }

    /**
     * Scrolling is limited to the default state with attachment on.
     */
    public boolean isScrollAble() {
        return (!m_bIsFull) && (!m_bIsZoom) && (m_bIsAttach);
    }

    /**
     * Returns true in every state.
     */
    public boolean isFullAble() {
        if (m_bIsFull) {
            return true;
        }

        return true;
    }

    /**
     * Requires zoom state without full, the zoom menu disabled, and MOVE as the zoom drag mode.
     */
    public boolean isDoubleTapAble() {
        return (!m_bIsFull) && ((m_bIsZoom) && !m_bMMODE_ZOOM && (m_nDragMode_ZOOM == DRAG_MODE.MOVE));
    }

    /**
     * Applies only in non-full zoom state with MOVE drag mode. Edges are inclusive and -1 leaves a
     * side open: with area (0, 0, 100, -1), the point (100, 5000) is inside.
     */
    public boolean isReturnAreaPos(int pageX, int pageY) {
        if (m_bIsFull) {
            return false;
        }

        if (!m_bIsZoom) {
            return false;
        }

        if (m_nDragMode_ZOOM != DRAG_MODE.MOVE) {
            return false;
        }

        if ((m_rReturnArea.left != -1) && (m_rReturnArea.left > pageX)) {
            return false;
        }

        if ((m_rReturnArea.top != -1) && (m_rReturnArea.top > pageY)) {
            return false;
        }

        if ((m_rReturnArea.right != -1) && (m_rReturnArea.right < pageX)) {
            return false;
        }

        return (m_rReturnArea.bottom == -1) || (m_rReturnArea.bottom >= pageY);

    }

    /**
     * Closing is allowed only in non-full zoom state whose drag mode is ZOOM.
     */
    public boolean isZoomCloseAble() {
        if (m_bIsFull) {
            return false;
        }

        if (!m_bIsZoom) {
            return false;
        }

        return (m_nDragMode_ZOOM == DRAG_MODE.ZOOM);
    }

    /**
     * Live content never allows swipe seeking. Otherwise the zoom flag is checked before the full
     * flag, so when both states are set an enabled zoom swipe is enough.
     */
    public boolean isSwipeSeekAble() {
        if (m_isLive) {
            return false;

        }

        if ((!m_bIsZoom) && (!m_bIsFull) && (m_bSwipeSeek)) {
            return true;
        }

        if ((m_bIsZoom) && (m_bSwipeSeek_ZOOM)) {
            return true;
        }

        return (m_bIsFull) && (m_bSwipeSeek_FULL);
    }
}
