package com.duowan.orz.danmaku.dialog;

/**
 * ChooseTeamDialog sends 1 for the left choice and 2 for the right.
 */
public interface TeamChoiceListener {
    /**
     * 返回选择的队伍
     * 
     * @param team
     *            1-上蓝，2-下黄
     */
    void onTeamChosen(int team);
}
