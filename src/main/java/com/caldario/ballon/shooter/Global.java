/*
 * Holds shared button positions, sound flags, scene timing and physics density and friction
 * values, plus two mutable static fields.
 */
package com.caldario.ballon.shooter;

public class Global
{ 
	// Constant Values
	public static final int StartButton_X = 240;
	public static final int StartButton_Y = 150;
	public static final int SoundButton_X = 440;
	public static final int SoundButton_Y = 30;
	public static final int SOUND_ON = 0;
	public static final int SOUND_OFF = 1;
	/**
	 * Starts at SOUND_ON; not final, so any code can switch it between the two flags.
	 */
	public static int g_nSound = SOUND_ON;
	public static final float TRANSITION_DURATION = 0.6f;
	public static final float SCENE_TIME_INTERVAL = 0.1f;

	// Apple
	public static final float Apple_mass = 0.3f;

	// Object
	public static final float BODY_density = 30.0f;
	public static final float BODY_friction = 0.5f;
	public static final float ARROW_density = 30.0f;
	public static final float ARROW_friction = 0.5f;

	/**
	 * Static reference that stays null until some code assigns it.
	 */
	public static MainScene g_Activity;  
}
