package com.talritia.worldfootball2014.google;

import java.util.Vector;

class Game extends myGameCanvas {
    /**
     * Static list shared by every menu screen; buttons are appended only while firstTouch is true,
     * so each menu registers its hit areas on its first drawn frame only.
     */
    private static Vector<TouchButtons> touch = new Vector<>();
    private static int OFF_FLAG = 0;
    String[] creditsBank;
    String[] instructionsBank;
    public Image logo;
    public byte[] m_aiTeamSpec;
    public byte[] m_aidTeamTactics;
    public String[] m_aszTeamName;
    public byte m_iYourGroup;
    public Image prelogo;
    String[] stringBank;
    public Image title;
    boolean firstTouch;
    private int curChoice;
    private int minChoice;
    private int curMenuY;
    private int destMenuY;
    private int scrollMenuY;
    private int maxMenuY;
    private int lastTextBoxX;
    private int menuCount;
    int[][] menuMap;
    boolean[][] menuArrowMap;
    private int textOffset;
    public Image[] menu;
    public Image[] bgMenu;
    public Image[] bgquad;
    public Image[] flag;
    public int[] m_aiTeam;
    public byte m_iCupStage;
    public byte[] m_aiCupPoints;
    public byte[] m_aiCupStands;
    private long Globaltime;
    int[][][] cAnim;

    /**
     * Draws the rows of a menu or text block and returns the height used, including extra lines
     * from wrapped rows. It always resets textOffset to 0 before returning, so an offset set by
     * the caller applies to this one call only.
     */
    private int drawTextBox(String[] strings, boolean[] active, Graphics g, int centerX, int centerY, boolean centered, boolean image, boolean arrowimage, boolean bgGreen, boolean bgTitle, boolean bgSoccer, int cucho) {
        if (bgGreen) {
            centerY = 30;
        }
        int maxW = 0;
        int len = strings.length;
        for (int i = 0; i < len; i++) {
            // The 5 pixels of padding match the width test used to decide whether a row must wrap.
            int wi = getFontLen(strings[i], 0, strings[i].length()) + 5;
            if (textOffset != 0) {
                wi += Math.abs(textOffset);
            }
            if (wi > maxW) {
                maxW = wi;
            }
            // On the green and soccer backgrounds the box may not be wider than the screen less a
            // 15 pixel margin each side. Longer rows then fail the width test and are split over
            // two lines.
            if ((bgSoccer || bgGreen) && maxW > getWidth() - 15 - 15) {
                maxW = getWidth() - 15 - 15;
            }
        }
        maxW += 4;
        // Row height follows the flag height, or the menu button image when images are drawn, plus
        // 3 pixels of spacing. offsetY centres the text vertically inside the button image.
        int fH = flag[0].getHeight() + 1;
        int offsetY = 0;
        if (image) {
            fH = menu[0].getHeight();
            offsetY = (menu[0].getHeight() / 2) - (fontHeight / 2);
        }
        fH += 3;
        int maxH = fH * len;
        maxH--;
        if (bgSoccer) {
            drawBGMenu(g, 10, centerY, offsetY - 10, centerY + offsetY + maxH - 10);
        }
        int offy = 0;
        if (bgGreen) {
            drawBGMenu(g, 10, centerY, offsetY, (getHeight() - (getHeight() / 5)) - offy);
            g.setClip(10, bgMenu[0].getHeight() + centerY, (getWidth() - bgMenu[4].getWidth()) - 10, ((getHeight() - (getHeight() / 5)) - centerY) - bgMenu[0].getHeight() - offy);
        }
        // When all rows do not fit, the block starts at the scroll position rather than the
        // requested Y. maxMenuY records the full height so scrolling can reach the last row.
        if (maxH > getHeight() - (bgGreen ? getHeight() / 5 : 0)) {
            centerY = scrollMenuY;
            if (bgGreen) {
                maxMenuY = (getHeight() / 5) + maxH;
            } else {
                maxMenuY = maxH;
            }
        } else if (bgGreen) {
            centerY += bgMenu[0].getHeight();
        }
        lastTextBoxX = (centerX - (maxW >> 1)) + 1;
        if (textOffset > 0) {
            lastTextBoxX += textOffset;
        }
        // The text centre moves by half of textOffset. For example, with centerX 120 and
        // textOffset 20 the centre is 131.
        int centerFix = textOffset > 0 ? centerX + 1 + (textOffset / 2) : textOffset < 0 ? centerX + 1 + (textOffset / 2) : centerX + 1;
        int retint = 0;
        int oldx = centerX;
        int added = 0;
        for (int i = 0; i < len; i++) {
            // On menu 11 the row index is stored as each button's status, so a touch reports which
            // row was hit.
            if (curMenu == 11) {
                cucho = i;
            }
            if (bgSoccer) {
                centerX = oldx - (getFontLen(strings[i], 0, strings[i].length()) / 2);
            }
            if (curMenu == 11) {
                arrowimage = menuArrowMap[curMenu][i];
            }
            if (bgTitle && image) {
                if (firstTouch) {
                    // Title rows get one full-width hit area with id -999.
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, getWidth(), menu[4].getHeight(), -999));
                }
                g.drawImage(menu[4], (getWidth() - menu[4].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && arrowimage && (active == null || active[i])) {
                if (firstTouch) {
                    // Arrow rows are split into three touch zones, each one fifth of the button
                    // image wide at the edges: the left edge gets id 11, and the middle and right
                    // edge both get id 13.
                    touch.addElement(new TouchButtons(menu[2].getWidth() / 5, (fH * i) + 1 + centerY, (getWidth() - menu[2].getWidth() / 5) - (menu[2].getWidth() / 5), menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(cucho);
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 11));
                    touch.lastElement().setStatus(cucho);
                    touch.addElement(new TouchButtons(getWidth() - (menu[2].getWidth() / 5), (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(cucho);
                }
                g.drawImage(menu[2], (getWidth() - menu[2].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && arrowimage && !active[i]) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(menu[2].getWidth() / 5, (fH * i) + 1 + centerY, (getWidth() - menu[2].getWidth() / 5) - (menu[2].getWidth() / 5), menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(cucho);
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 11));
                    touch.lastElement().setStatus(cucho);
                    touch.addElement(new TouchButtons(getWidth() - (menu[2].getWidth() / 5), (fH * i) + 1 + centerY, menu[2].getWidth() / 5, menu[4].getHeight(), 13));
                    touch.lastElement().setStatus(cucho);
                }
                g.drawImage(menu[3], (getWidth() - menu[3].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && (active == null || active[i])) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, getWidth(), menu[4].getHeight(), 0));
                    touch.lastElement().setStatus(cucho);
                }
                g.drawImage(menu[0], (getWidth() - menu[0].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            } else if (image && !active[i]) {
                if (firstTouch) {
                    touch.addElement(new TouchButtons(0, (fH * i) + 1 + centerY, getWidth(), menu[4].getHeight(), 0));
                    touch.lastElement().setStatus(cucho);
                }
                g.drawImage(menu[1], (getWidth() - menu[1].getWidth()) / 2, (fH * i) + 1 + centerY, 0);
            }
            if (getFontLen(strings[i], 0, strings[i].length()) + 5 > maxW) {
                // too wide: split at a space left of the middle and draw on two lines
                for (int pos = (strings[i].length() / 2) + 4; pos >= 0; pos--) {
                    if (strings[i].charAt(pos) == ' ') {
                        if (centered) {
                            drawTextBox(strings[i].substring(0, pos), 12, centerFix, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        } else {
                            drawTextBox(strings[i].substring(0, pos), 9, centerX, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        }
                        if (bgSoccer) {
                            // Each group has four consecutive standing entries. For example, group
                            // 2, row 1 reads entry 9.
                            int fl = m_aiCupStands[(m_iYourGroup * 4) + i];
                            drawFlag(fl, g, 25, ((fH * i) + centerY + 1) + offsetY);
                        }
                        // offsetY stays increased for all later rows, so every row after a wrapped
                        // one moves down by one line.
                        offsetY += fH + 1;
                        added += fH + 1;
                        if (centered) {
                            drawTextBox(strings[i].substring(pos, strings[i].length()), 12, centerFix, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        } else {
                            drawTextBox(strings[i].substring(pos, strings[i].length()), 9, centerX, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                        }
                        // maxMenuY grows so the scroll range includes the extra line.
                        maxMenuY += fH + 1;
                        break;
                    }
                }
            } else {
                if (centered) {
                    drawTextBox(strings[i], 12, centerFix, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                } else {
                    drawTextBox(strings[i], 9, centerX, ((fH * i) + centerY + 1) + offsetY, -1, -1, g);
                }
                if (bgSoccer) {
                    int fl = m_aiCupStands[(m_iYourGroup * 4) + i];
                    drawFlag(fl, g, 25, (((fH * i) + centerY + 1) + offsetY) + (fontHeight / 2) - (flag[0].getHeight() / 2));
                }
            }
            // Returns the bottom of the last row drawn, relative to the start, with wrap lines
            // included.
            retint = ((i + 1) * fH) + added;
        }
        if (textOffset > 0) {
            lastTextBoxX -= textOffset;
        }
        textOffset = 0;
        return retint;
    }

    private int drawSpec(int team, Graphics g, int x, int y) {
        // The four colour and keyframe tables are not read below.
        int teamColor[][] = {new int[]{255, 20, 20}, new int[]{20, 255, 20}, new int[]{20, 20, 255}, new int[]{255, 255, 9}};
        int[][] keyframes = {new int[]{-1, -1}, new int[]{-1, 1}, new int[]{1, -1}, new int[]{1, 1}};
        int w = 80;
        int sx = 21;
        int py = 0;
        int[] stats = new int[4];
        stats[0] = m_aiTeamSpec[(team * 4) + 1];
        stats[1] = m_aiTeamSpec[(team * 4) + 2];
        stats[2] = m_aiTeamSpec[(team * 4) + 3];
        // the fourth bar is an overall rating weighted from the first three
        stats[3] = ((m_aiTeamSpec[(team * 4) + 1] * 3) + (m_aiTeamSpec[(team * 4) + 2] * 3) + (m_aiTeamSpec[(team * 4) + 3] * 2) - 8) / 4;
        int offsety = fontHeight + 10;
        offsety += 10;
        // Reserves four rows, each as tall as the larger of the font or the bar square plus 2
        // pixels.
        int maxy = y + offsety + Math.max(fontHeight + 2, bgquad[0].getHeight() + 2) * 4;
        offsety = drawBGMenu(g, w, y, offsety, maxy);
        for (int k = 0; k < 4; k++) {
            int fifthWidth = getWidth() / 5;
            py = offsety;
            drawFont(stringBank[k + 48], -1, -1, false, false, false, 88, py, g);
            py++;
            // Each stat point draws one square, so the stat value sets the bar length.
            for (int j = 0; j < stats[k]; j++) {
                int px = x + (bgquad[0].getWidth() * j + sx);
                g.drawImage(bgquad[k], px, py, 0);
            }
            offsety += Math.max(fontHeight + 2, bgquad[0].getHeight() + 2);
        }
        // Returns the Y just below the last bar, and the caller continues layout from there.
        return py + Math.max(fontHeight + 2, bgquad[0].getHeight() + 2) + 3;
    }

    private void drawFlag(int id, Graphics g, int x, int y) {
        g.drawImage(flag[id], x, y, 0);
    }

    private void doMenu(Graphics g) {
        int wi = getWidth();
        int hi = getHeight();
        int dy = 10;
        int maxMenu = 0;
        int minMenu = 99;
        int numMenu = 0;
        int py = dy;
        boolean[] arrows_select;
        switch (curMenu) {
            case 0:
            case 14: {
                destMenuY = 0;
                curMenuY = 0;
                // Resets the translation and clip, because scrolled menus may have left them
                // changed.
                g.translate((-g.getTranslateX()), (-g.getTranslateY()));
                g.setClip(0, 0, getWidth(), getHeight());
                if (curMenu == 0) {
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(prelogo, (wi / 2) - (prelogo.getWidth() / 2), (hi / 2) - (prelogo.getHeight() / 2), 0);
                    // The pre-logo shows for 3 seconds, then the logo screen (menu 14) starts with
                    // a fresh timer. firstTouch is set so the next screen registers its buttons.
                    if (System.currentTimeMillis() - Globaltime > 3000L) {
                        firstTouch = true;
                        curMenu = 14;
                        scrollMenuY = 0;
                        Globaltime = System.currentTimeMillis();
                        return;
                    }
                    break;
                }
                g.setColor(0);
                int dim = 0;
                g.fillRect(0, 0, getWidth(), getHeight() + touchbar_y);
                g.drawImage(logo, 0, dim, 0);
                // The logo shows for 5 seconds. Globaltime is then set to -1 and the main menu
                // opens.
                if (System.currentTimeMillis() - Globaltime > 5000L) {
                    firstTouch = true;
                    destMenuY = 0;
                    curMenuY = 0;
                    Globaltime = -1L;
                    menuMain();
                    return;
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 15:
            case 16:
            case 17: {
                int offY = 0;
                if (curMenu == 1) {
                    g.setClip(0, 0, getWidth(), getHeight());
                    g.drawImage(title, (getWidth() - title.getWidth()) >> 1, py, 0);
                    py = title.getHeight() + 10;
                    g.drawImage(FBShare, FBX, FBY, 0);
                    g.drawImage(Share, INX, INY, 0);
                }
                for (int i = 0; i < menuMap[curMenu].length; i++) {
                    if (i == minChoice) {
                        // An extra gap separates the header rows from the selectable rows that
                        // start at minChoice.
                        py += dy;
                    }
                    int cm = menuMap[curMenu][i];
                    // Entry 60 moves forward with the cup stage past 3. For example, at stage 5 it
                    // reads string 62.
                    if (cm == 60 && m_iCupStage > 3) {
                        cm += m_iCupStage - 3;
                    }
                    // Entry 31 is hidden while m_iCupStage is -1.
                    if (cm != 31 || m_iCupStage != -1) {
                        int cup_team = -1;
                        String[] labels = new String[1];
                        arrows_select = new boolean[1];
                        // Records the first row drawn below the top edge. This drives the "more
                        // above" marker and the scroll-up test.
                        if (py > 0 && i < minMenu) {
                            minMenu = i;
                        }
                        if ((curMenu == 4 || curMenu == 15) && i == 1) {
                            labels[0] = new StringBuilder(String.valueOf(stringBank[cm])).append(xEngine.sound ? stringBank[26] : stringBank[27]).toString();
                        } else if ((curMenu == 4 || curMenu == 15) && i == 2) {
                            labels[0] = new StringBuilder(String.valueOf(stringBank[cm])).append(xEngine.time ? stringBank[28] : stringBank[29]).toString();
                        } else if ((curMenu == 4 || curMenu == 15) && i == 3) {
                            labels[0] = stringBank[cm + curLang];
                        } else if (cm == -1) {
                            cup_team = m_aiTeam[0];
                            labels[0] = m_aszTeamName[cup_team];
                            textOffset = OFF_FLAG;
                        } else if (cm == -2) {
                            cup_team = m_aiTeam[1];
                            labels[0] = m_aszTeamName[cup_team];
                            textOffset = OFF_FLAG;
                        } else if (cm == -11 || cm == -12) {
                            menuCount++;
                            // menuCount cycles from 0 to 47. Below, menuCount / 6 + 8 picks
                            // animation 8 to 15 and menuCount % 6 picks frame 0 to 5.
                            if (menuCount >= 48) {
                                menuCount = 0;
                            }
                        } else if (cm == -30) {
                            // The group row expands into four rows, one per team in your group.
                            // After stage 0 each row is prefixed with the team's points.
                            labels = new String[4];
                            arrows_select = new boolean[4];
                            py += dy;
                            for (int j = 0; j < 4; j++) {
                                cup_team = m_aiCupStands[(m_iYourGroup * 4) + j];
                                if (m_iCupStage == 0) {
                                    labels[j] = m_aszTeamName[cup_team];
                                    textOffset = OFF_FLAG;
                                } else {
                                    labels[j] = new StringBuilder(String.valueOf(m_aiCupPoints[cup_team])).append(stringBank[34]).append(m_aszTeamName[cup_team]).toString();
                                    textOffset = OFF_FLAG;
                                }
                                arrows_select[j] = true;
                            }
                        } else {
                            labels[0] = stringBank[cm];
                        }
                        // The row under the cursor is drawn without arrows, and every other row
                        // with them.
                        arrows_select[0] = curChoice != i;
                        if (cm == -11) {
                            if (!loading) {
                                drawSprite(cAnim[0][(menuCount / 6) + 8][menuCount % 6], wi >> 1, hi / 4, 0);
                            }
                            // The team spec panel replaces normal text, and layout continues below
                            // it.
                            py = drawSpec(m_aiTeam[0], g, wi >> 1, hi / 4);
                        } else if (cm == -12) {
                            if (!loading) {
                                drawSprite(32 + cAnim[0][(menuCount / 6) + 8][menuCount % 6], wi >> 1, hi / 3, 0);
                            }
                            py = drawSpec(m_aiTeam[1], g, wi >> 1, hi / 4);
                        } else if (py < hi - 3) {
                            if (curMenu == 8 && cm >= 60) {
                                drawBGMenu(g, 10, py, 0, fontHeight * 6 + py + 10);
                                py += 5;
                            }
                            if (cm == -30) {
                                offY = drawTextBox(labels, arrows_select, g, wi >> 1, py, cm != -30, 2, menuArrowMap[curMenu][i], i);
                            } else if (i == 0 && curMenu != 1) {
                                offY = drawTextBox(labels, arrows_select, g, wi >> 1, py, cm != -30, 1, menuArrowMap[curMenu][i], i);
                            } else if ((curMenu == 1 && i != 0) || curMenu != 1) {
                                offY = drawTextBox(labels, arrows_select, g, wi >> 1, py, cm != -30, i == 0 ? false : labels.length > 1 ? false : i >= minChoice, menuArrowMap[curMenu][i], i);
                            }
                            py += offY;
                            numMenu = menuMap[curMenu].length - 1;
                            if (i > maxMenu) {
                                maxMenu = i;
                            }
                            // On the main menu, row 0 is the title area, so no flag is drawn for
                            // it.
                            if (curMenu == 1 && i == 0) {
                                continue;
                            }
                        }
                        if (cm != -30 && cup_team >= 0) {
                            int precOffY = 5;
                            if (i < minChoice) {
                                // The flag sits at the left of the last box drawn. Rows from
                                // minChoice on are lowered to the text inside the button image.
                                drawFlag(cup_team, g, (lastTextBoxX + 2), (py - offY) - precOffY);
                            } else {
                                drawFlag(cup_team, g, (lastTextBoxX + 2), ((py - offY) + ((menu[0].getHeight() / 2) - (fontHeight / 2))) - precOffY);
                            }
                        }
                    }
                }
                // Small arcs in the corners show that more rows lie above or below the visible
                // ones.
                if (minMenu > 0) {
                    g.setColor(3775727);
                    g.fillArc(0, -10, 20, 20, 245, 50);
                    g.fillArc((wi - 20) - 1, -10, 20, 20, 245, 50);
                }
                if (maxMenu < numMenu) {
                    g.setColor(3775727);
                    g.fillArc(0, hi - 11, 20, 20, 65, 50);
                    g.fillArc((wi - 20) - 1, hi - 11, 20, 20, 65, 50);
                }
                break;
            }
            case 5: {
                int startY;
                if (instructionsBank.length * (fontHeight + 3) > getHeight()) {
                    startY = 10;
                } else {
                    // The shift binds after the subtraction, so this is (height - lines *
                    // fontHeight) / 2. For example, 320 - 10 * 12 gives 100.
                    startY = getHeight() - (instructionsBank.length * fontHeight) >> 1;
                }
                drawTextBox(instructionsBank, null, g, wi >> 1, startY, true, false, false, true, false, false, 0);
                break;
            }
            case 6: {
                int startY;
                if (creditsBank.length * (fontHeight + 3) > getHeight()) {
                    startY = fontHeight + 10;
                } else {
                    startY = getHeight() - (creditsBank.length * fontHeight) >> 1;
                }
                drawTextBox(creditsBank, null, g, wi >> 1, startY, true, false, false, true, false, false, 0);
                break;
            }
            case 11:
            case 12: {
                String[] labels = new String[menuMap[curMenu].length];
                arrows_select = new boolean[menuMap[curMenu].length];
                int i;
                for (i = 0; i < menuMap[curMenu].length; i++) {
                    labels[i] = stringBank[menuMap[curMenu][i]];
                    if (menuMap[curMenu][i] == 43) {
                        labels[i] = new StringBuilder(String.valueOf(labels[i])).append(stringBank[m_aidTeamTactics[m_aiTeam[0]] + 44]).toString();
                    }
                    arrows_select[i] = curChoice != i;
                }
                // Centres the option rows vertically from the button image height.
                int posY = (getHeight() - ((labels.length * menu[0].getHeight()) + 3)) >> 1;
                drawTextBox(labels, arrows_select, g, wi >> 1, posY, true, true, false, i);
                break;
            }
            default:
                break;
        }
        // The menu eases toward destMenuY by up to 4 pixels per frame. The second step is skipped
        // when only 2 pixels remain, so it never overshoots.
        if (curMenuY < destMenuY) {
            curMenuY += 2;
            if (curMenuY < destMenuY) {
                curMenuY += 2;
            }
        } else if (curMenuY > destMenuY) {
            curMenuY -= 2;
            if (curMenuY > destMenuY) {
                curMenuY -= 2;
            }
        } else {
            // Only once the menu is at rest does a cursor outside the visible range shift the
            // target by one gap.
            if (curChoice > maxMenu) {
                destMenuY -= dy;
            }
            if (curChoice < minMenu) {
                destMenuY += dy;
            }
        }
        drawSoft(g);
        // Cleared after the first frame so touch areas are not added again on later frames.
        firstTouch = false;
    }
}
