/*
 * Runs a four-state send dialog over the static sharedText. State 0 shows its name and waits for
 * confirm (0xC020, written 49184) or back (0x10000). State 1 judges sharedText.code. States 2 and
 * 3 report success or failure until any key is pressed. Every exit resets FlagSet and sets
 * Core.currentScene back to the parent. It leaves GameState.choice as 0 on success, or 1 on cancel
 * or failure.
 */
package unnamed;

import cn.com.garrevel.Core;
import javax.microedition.lcdui.Graphics;

public final class ResultScreen implements Scene {
    private int state;
    private Scene parent;
    private StringPair result;
    /**
     * Static and shared by every instance; it must be set before this screen renders, since state
     * 0 reads its name directly.
     */
    public static TextEntry sharedText;
    
    public ResultScreen(Scene parent) {
        this.parent = parent;
        result = new StringPair();
    }

    public final void render(Graphics g) {
        switch(state) {
            case 0: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0x000000);
                // Anchor 17 is HCENTER|TOP, so each text is centered on x 120.
                g.drawString(sharedText.name, 120, 160, 17);
                GraphicsUtil.drawSoftKeys(g, "gửi", "Hủy bỏ");
                break;
            }
            case 1: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0x000000);
                g.drawString("Gửi...", 120, 160, 17);
                break;
            }
            case 2: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0x000000);
                g.drawString("Đã gửi thành công", 120, 145, 17);
                g.drawString("Nhấn bất kỳ phím nào để tiếp tục", 120, 175, 17);
                break;
            }
            case 3: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0x000000);
                g.drawString("Giao hàng thất bại", 120, 145, 17);
                g.drawString("Nhấn bất kỳ phím nào để tiếp tục", 120, 175, 17);
                break;
            }
        }
    }

    public final void update() {
        switch(state) {
            case 0: {
                if(FlagSet.discardFlag(49184)) {
                    // The hint and description are copied into result as sending starts.
                    result.firstText = sharedText.hint;
                    result.secondText = sharedText.description;
                    state = 1;
                    FlagSet.reset();
                }
                if(FlagSet.takeFlag(65536)) {
                    GameState.choice = 1;
                    Core.currentScene = parent;
                    FlagSet.reset();
                    return;
                }
                break;
            }
            case 1: {
                boolean flag = false;
                // Codes 0 and 1 both count as success and any other code as failure, so state 1
                // lasts a single update.
                switch(sharedText.code) {
                    case 0: {
                        flag = true;
                        break;
                    }
                    case 1: {
                        flag = true;
                        break;
                    }
                }
                if(flag) state = 2;
                else state = 3;
                break;
            }
            case 2: {
                // Any pending flag, so any key, leaves the screen.
                if(FlagSet.pendingFlags != 0) {
                    GameState.choice = 0;
                    Core.currentScene = parent;
                    FlagSet.reset();
                }
                break;
            }
            case 3: {
                if(FlagSet.pendingFlags != 0) {
                    GameState.choice = 1;
                    Core.currentScene = parent;
                    FlagSet.reset();
                }
                break;
            }
        }
    }

    public final void init() {}
}
