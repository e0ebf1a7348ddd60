/*
 * Plain holder for one game's score, level range and difficulty.
 */
package com.symerix.dzk;

public class GameData {
	public int gameScore;
	public int startLevel;
	public int finishLevel;
	public int levelDifficulty;
}
