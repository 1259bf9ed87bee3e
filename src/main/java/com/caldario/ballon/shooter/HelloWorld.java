/*
 * Runs a one-shot archery scene on a cocos2d layer backed by a JBox2D world: the player aims and
 * releases an arrow, which flies on a computed ballistic path and either bursts an apple on a
 * jointed ragdoll target, pins one of its limbs, or leaves the field. The constructor scales
 * everything to the window, builds the border chain, archer sprites, apple body and ragdoll, then
 * resets to state 0. Touch handlers step through states 0 (normal), 1 (aiming) and 2 (released);
 * aiming rotates arm and arrow and reports pull strength to the parent GameSceneLayer. Each
 * scheduled tick steps the world, copies every body's pose onto its sprite through BodyUserData,
 * and while shooting advances the arrow and checks for an outcome, which is reported to the
 * parent.
 */
package com.caldario.ballon.shooter;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.actions.interval.ScaleBy;
import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCMacros;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.MassData;
import org.jbox2d.collision.shapes.EdgeChainDef;
import org.jbox2d.collision.shapes.PolygonDef;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.Joint;
import org.jbox2d.dynamics.joints.RevoluteJoint;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

public class HelloWorld extends Layer {

	/**
	 * Window size in pixels, captured by the constructor; these scale fields are static, so the
	 * most recently constructed layer's values are what every instance reads.
	 */
	private static float m_rCameraWidth;
	private static float m_rCameraHeight;
	/**
	 * Ratios of the window to a 480x320 layout; used only to scale sprite images.
	 */
	private static float m_rScaleWidth;
	private static float m_rScaleHeight;
	/**
	 * Ratios of the window to a 1024x768 layout; every hard-coded position is multiplied by these,
	 * e.g. on an 800x480 window x = 884 becomes 884 * 0.78125 ≈ 690.6 px.
	 */
	private static float m_rPositionScalWidth;
	private static float m_rPositionScalHeight;
	
	/**
	 * Set by actionArrow and cleared by setArrowState(0) or when checkGameResult reaches an
	 * outcome; while true, tick moves the arrow.
	 */
	private boolean m_bShoot;
	private Sprite m_spNormalArm;
	private Sprite m_spActionArm;
	private Sprite m_spBackArm;
	private Sprite m_spHead;
	private Sprite m_spReadyArm;
	private Sprite m_spArrow;
	/**
	 * Second arrow sprite that stays parked off-screen until createArrowBody moves it to a hit
	 * point and gives it a physics body.
	 */
	private Sprite spArrow_body;
	/**
	 * Aiming state 0/1/2 written by setArrowState and read by the touch handlers through getState.
	 */
	private int m_nState;

	/**
	 * Ticks since release; moveArrow uses it as the time t in its projectile formulas, so flight
	 * is measured per frame, not per second.
	 */
	private int m_nMoveTime;
	/**
	 * Pivot about which setArrowAngle rotates the arrow's two reference points.
	 */
	private CCPoint m_ptRotateCenter;
	private CCPoint m_ptArrowStart;
	private CCPoint m_ptCurArrowStart;
	private CCPoint m_ptArrowEnd;
	/**
	 * Arrow heading in cocos degrees (positive is clockwise); moveArrow negates it to get the
	 * mathematical launch angle.
	 */
	private float m_angleArrow;

	/**
	 * Launch speed in pixels per tick; setSpeed is the only writer, so it stays zero until that is
	 * called.
	 */
	private float m_fSpeed;
	/**
	 * Touch point in GL coordinates recorded on touch-down; ccTouchesMoved measures pull strength
	 * as the distance from it.
	 */
	private CCPoint m_touchPos;	
	
	private Sprite m_spApple;
	/**
	 * Outcome of the current shot: 0 none yet, 1 apple hit, 2 man hit; setArrowState(0) resets it
	 * to 0.
	 */
	private int m_nShootState;
	/**
	 * Block sprite; its box is an obstacle in isArrowOut and its x position drives updateLevelPos.
	 */
	private Sprite m_spBlock;
	/**
	 * Owning scene that receives results, force values and scale changes; static, so each
	 * constructor overwrites it.
	 */
	public static GameSceneLayer m_parent;

	/**
	 * Pixels per physics metre; positions and box half-sizes are divided by it going into the
	 * world, and tick multiplies back.
	 */
	public static int PTM_RATIO = 32;
	/**
	 * Body type codes pick the image and the receiving field in CreateBodyFromFile; they are
	 * separate from the 100/101 codes stored in BodyUserData.
	 */
	public static final int BodyType_bodyArmUp1 = 0;
	public static final int BodyType_bodyArmDown1 = 1;
	public static final int BodyType_bodyFoot = 2;
	public static final int BodyType_bodyKnee = 3;
	public static final int BodyType_bodyThigh = 4;
	public static final int BodyType_bodyBody = 5;
	public static final int BodyType_bodyHead = 6;
	public static final int BodyType_bodyArmUp = 7;
	public static final int BodyType_bodyArmDown = 8;
	public static final int BodyType_block = 9;
	


    protected static final float BUFFER = 1.0f;	
	private Joint jntArmUpLeft;
	private Joint jntArmUpRight;
	private Joint jntArmDownLeft;
	private Joint jntArmDownRight;	
	private Joint jntHead;
	private Joint jntArrow;
	private Joint jntBody;
	private Joint jntThigh;
	private Joint jntKnee;
	/**
	 * Physics world; tick steps it and copies back every body that carries user data.
	 */
	public World world;
	private Body bodyArmUp;
	private Body bodyArmUp1;
	private Body bodyArmDown;
	private Body bodyArmDown1;
	private Body bodyHead;
	private Body bodyBlock;
	private Body bodyArrow;
	private Body bodyBody;
	private Body bodyThigh;
	private Body bodyKnee;
	private Body bodyFoot;
	/**
	 * Apple fragment bodies, null until appleDestroy creates them; ReleaseApple destroys them.
	 */
	private Body bodyApple_part_1;
	private Body bodyApple_part_2;
	private Body bodyApple_part_3;
	private Body bodyApple_part_4;
	private Body bodyApple_part_5;
	private Body bodyApple_part_6;
	private Body bodyApple;



    /**
     * The accelerometer is enabled in the constructor, but readings are only passed on to the
     * superclass.
     */
    @Override
    public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
        super.ccAccelerometerChanged(accelX, accelY, accelZ); 
   }

    /**
     * Scheduling tick here and unscheduling it in onExit means physics and arrow flight advance
     * only while the layer is in a running scene.
     */
    public void onEnter() {
    	super.onEnter();
    	MainScene.m_Val_Ad=1;
    	schedule("tick");   
    }

    public void onExit() {  
        super.onExit();
        unschedule("tick");
    }
    
	public HelloWorld(GameSceneLayer parent) { 
		Global.g_Activity.hideBanner();
		
		// Window size drives every scale factor below, so it must be read before any sprite or
		// body is placed.
		final CCSize screensize = Director.sharedDirector().winSize();
		m_rCameraWidth = screensize.width;
		m_rCameraHeight = screensize.height;
		
		m_rScaleWidth = m_rCameraWidth / 480.0f;
		m_rScaleHeight = m_rCameraHeight / 320.0f;
		m_rPositionScalWidth = m_rCameraWidth / 1024.0f;
		m_rPositionScalHeight = m_rCameraHeight / 768.0f;
		
		// World size in metres, e.g. a 480 px wide window is 480 / 32 = 15 m.
		final float scaledWidth = m_rCameraWidth / PTM_RATIO;
		final float scaledHeight = m_rCameraHeight / PTM_RATIO;
		
		m_parent = parent;
		
		this.isTouchEnabled_ = true;
        this.isAccelerometerEnabled_ = true;
		
		// The world bounds extend 1 m past the window on each side; gravity is -10 m/s² and the
		// third argument lets resting bodies sleep.
		final Vec2 lower = new Vec2(-1.0f, -1.0f);
		final Vec2 upper = new Vec2(1.0f + scaledWidth, 1.0f + scaledHeight);
		final Vec2 gravity = new Vec2(0.0f, -10.0f);

		this.world = new World(new AABB(lower, upper), gravity, true);
		
		{
			// Create border for the scene
			
			BodyDef bxGroundBodyDef = new BodyDef();
			// The ground body gets no mass, so it stays static and just anchors the edge chain.
			bxGroundBodyDef.position.set(0, 0);
			Body bxGroundBody = world.createBody(bxGroundBodyDef);
	        
			// Closed chain: left, top and right borders, and the ground line.	
			
			EdgeChainDef bxGroundOutsideEdgeDef = new EdgeChainDef();
			// Ground line sits at y = 94 in layout units, e.g. on a 768 px tall window 94 / 32 ≈
			// 2.94 m; repeating the first vertex last closes the loop.
			bxGroundOutsideEdgeDef.addVertex(new Vec2(0, 94.0f*m_rPositionScalHeight/PTM_RATIO));
			bxGroundOutsideEdgeDef.addVertex(new Vec2(0, scaledHeight));
			bxGroundOutsideEdgeDef.addVertex(new Vec2(scaledWidth, scaledHeight));
			bxGroundOutsideEdgeDef.addVertex(new Vec2(scaledWidth, 94.0f*m_rPositionScalHeight/PTM_RATIO));
			bxGroundOutsideEdgeDef.addVertex(new Vec2(0, 94.0f*m_rPositionScalHeight/PTM_RATIO));
			bxGroundBody.createShape(bxGroundOutsideEdgeDef);
		}

		// arrow body
		
		spArrow_body = Sprite.sprite("arrow.png");
		// Kept off-screen until a limb is hit; tick does not move it before then because it has no
		// body yet.
		spArrow_body.setPosition(-100, -100);
		spArrow_body.setScaleX(m_rScaleWidth);
		spArrow_body.setScaleY(m_rScaleHeight);
		addChild(spArrow_body, 1);		

		// Archer
		
		m_spBackArm = Sprite.sprite("my_arm.png");
		// An anchor near the left edge makes the rotation applied in setArrowDir pivot there
		// instead of at the image centre.
		m_spBackArm.setAnchorPoint(0.1f, 0.5f);
		m_spBackArm.setScaleX(m_rScaleWidth);
		m_spBackArm.setScaleY(m_rScaleHeight);
		m_spBackArm.setPosition(174.0f*m_rPositionScalWidth, 231.0f*m_rPositionScalHeight);
		addChild(m_spBackArm, 1);		

		m_spHead = Sprite.sprite("my_head.png");
		m_spHead.setAnchorPoint(0.5f, 0.09f);
		m_spHead.setScaleX(m_rScaleWidth);
		m_spHead.setScaleY(m_rScaleHeight);
		m_spHead.setPosition(167.0f*m_rPositionScalWidth, 232.0f*m_rPositionScalHeight);
		addChild(m_spHead, 2);
		
		Sprite sp_body = Sprite.sprite("my_body.png");
		sp_body.setPosition(178.0f*m_rPositionScalWidth, 170.0f*m_rPositionScalHeight);
		sp_body.setScaleX(m_rScaleWidth);
		sp_body.setScaleY(m_rScaleHeight);
		addChild(sp_body, 1);
		
		// The three arm sprites overlap; setArrowState toggles their visibility so one shows per
		// state.
		m_spNormalArm = Sprite.sprite("arrow_noaction.png");
		m_spNormalArm.setAnchorPoint(0.04f, 0.43f);
		m_spNormalArm.setScaleX(m_rScaleWidth);
		m_spNormalArm.setScaleY(m_rScaleHeight);
		m_spNormalArm.setPosition(156.0f*m_rPositionScalWidth, 219.0f*m_rPositionScalHeight);
		addChild(m_spNormalArm, 2);

		m_spActionArm = Sprite.sprite("arrow_action.png");
		m_spActionArm.setAnchorPoint(0.3f, 0.43f);
		m_spActionArm.setScaleX(m_rScaleWidth);
		m_spActionArm.setScaleY(m_rScaleHeight);
		m_spActionArm.setPosition(154.0f*m_rPositionScalWidth, 222.0f*m_rPositionScalHeight);
		addChild(m_spActionArm, 2);

		m_spReadyArm = Sprite.sprite("arrow_ready.png");
		m_spReadyArm.setAnchorPoint(0.07f, 0.43f);
		m_spReadyArm.setScaleX(m_rScaleWidth);
		m_spReadyArm.setScaleY(m_rScaleHeight);
		m_spReadyArm.setPosition(156.0f*m_rPositionScalWidth, 219.0f*m_rPositionScalHeight);
		addChild(m_spReadyArm, 2);

		m_spArrow = Sprite.sprite("arrow.png");
		// Left-middle anchor: setArrowAngle and moveArrow position that end, and rotation swings
		// the rest of the arrow around it.
		m_spArrow.setAnchorPoint(0.0f, 0.5f);
		m_spArrow.setScaleX(m_rScaleWidth);
		m_spArrow.setScaleY(m_rScaleHeight);		
		m_spArrow.setPosition(157.0f*m_rPositionScalWidth, 235.0f*m_rPositionScalHeight);
		addChild(m_spArrow, 1);		

		m_spApple = Sprite.sprite("apple.png");
		m_spArrow.setAnchorPoint(0.0f, 0.5f);
		m_spApple.setPosition(884.0f*m_rPositionScalWidth, 275.0f*m_rPositionScalHeight);
		m_spApple.setScaleX(m_rScaleWidth);
		m_spApple.setScaleY(m_rScaleHeight);
		addChild(m_spApple, 1);		
		
		// User-data code 100 marks the apple as a target; tick moves the apple sprite to follow
		// this body.
		BodyDef body_apple = new BodyDef();
		body_apple.position.set(m_spApple.getPositionX()/PTM_RATIO, m_spApple.getPositionY()/PTM_RATIO);
		final BodyUserData data = new BodyUserData();
		data.initWithBodyType(100, m_spApple);
		body_apple.userData = data;		
		
		final PolygonDef bxSpritePolygonDef = new PolygonDef();
		bxSpritePolygonDef.setAsBox(
				m_spApple.getWidth()/2.0f/PTM_RATIO,
				m_spApple.getHeight()/2.0f/PTM_RATIO);

		// Mass comes from Global.BODY_density through setMassFromShapes below.
		bxSpritePolygonDef.density = Global.BODY_density;
		bxSpritePolygonDef.friction = Global.BODY_friction;
		synchronized (world) {
			bodyApple = world.createBody(body_apple);
			bodyApple.createShape(bxSpritePolygonDef);
			bodyApple.setMassFromShapes();
		}

		// Create the target man's bodies
		
		createBodies();
		
		// reset to the normal state
		
		setArrowState(0);
	}
	
	/**
	 * 0: normal, 1: action 2:ready
	 * @param nState
	 */
	public void setArrowState(int nState) {
		// State 0 resets pose, shot flags and aiming geometry; states 1 and 2 only swap visibility
		// and keep the rotation from aiming; any other value just stores m_nState.
		m_nState = nState;
		if(nState == 0){
			m_spNormalArm.setVisible(true);
			m_spActionArm.setVisible(false);
			
			m_spBackArm.setRotation(0);
			m_spActionArm.setRotation(0);
			m_spHead.setRotation(0);
			
			m_spReadyArm.setVisible(false);
			m_spArrow.setVisible(false);
			m_spApple.setVisible(true);
			
			m_bShoot = false;

			m_nMoveTime = 0;
			
			m_nShootState = 0;
			
			// arrow
			
			m_ptRotateCenter = CCPoint.ccp(154.0f*m_rPositionScalWidth, 222.0f*m_rPositionScalHeight);
			m_ptArrowEnd = CCPoint.ccp(157.0f*m_rPositionScalWidth, 235.0f*m_rPositionScalHeight);
			m_ptArrowStart = CCPoint.ccp(221.0f*m_rPositionScalWidth, 235.0f*m_rPositionScalHeight);
			m_ptCurArrowStart = CCPoint.ccp(157.0f*m_rPositionScalWidth, 235.0f*m_rPositionScalHeight);
			
			
		}else if(nState==1){
			m_spNormalArm.setVisible(false);
			m_spActionArm.setVisible(true);
			m_spReadyArm.setVisible(false);
			m_spArrow.setVisible(false);
			
		}else if(nState==2){
			// The flying arrow sprite is visible only in state 2.
			m_spNormalArm.setVisible(false);
			m_spActionArm.setVisible(false);
			m_spReadyArm.setVisible(true);
			m_spArrow.setVisible(true);
		}
	}

	/**
	 * Bodies must exist before the joints below, which read the fields CreateBodyFromFile fills;
	 * the two arm pairs are created at identical positions and each pair is jointed separately.
	 * The block gets no joint.
	 */
	public void createBodies()
	{
		CreateBodyFromFile(888.0f*m_rPositionScalWidth, 206.0f*m_rPositionScalHeight, 1, BodyType_bodyArmUp1);
		CreateBodyFromFile(888.0f*m_rPositionScalWidth, 178.0f*m_rPositionScalHeight, 1, BodyType_bodyArmDown1);
		CreateBodyFromFile(884.0f*m_rPositionScalWidth, 104.0f*m_rPositionScalHeight, 1, BodyType_bodyFoot);
		CreateBodyFromFile(888.0f*m_rPositionScalWidth, 130.0f*m_rPositionScalHeight, 1, BodyType_bodyKnee);
		CreateBodyFromFile(888.0f*m_rPositionScalWidth, 172.0f*m_rPositionScalHeight, 1, BodyType_bodyThigh);
		CreateBodyFromFile(886.0f*m_rPositionScalWidth, 206.0f*m_rPositionScalHeight, 1, BodyType_bodyBody);
		CreateBodyFromFile(884.0f*m_rPositionScalWidth, 250.0f*m_rPositionScalHeight, 1, BodyType_bodyHead);
		CreateBodyFromFile(888.0f*m_rPositionScalWidth, 206.0f*m_rPositionScalHeight, 1, BodyType_bodyArmUp);
		CreateBodyFromFile(888.0f*m_rPositionScalWidth, 178.0f*m_rPositionScalHeight, 1, BodyType_bodyArmDown);
		CreateBodyFromFile(958.0f*m_rPositionScalWidth, 202.0f*m_rPositionScalHeight, 1, BodyType_block);
		
		// connect rectangles with revolute joint
		
		final RevoluteJointDef jointDef = new RevoluteJointDef();
		// Jointed pairs do not collide with each other; one def is reused, and each initialize
		// call overwrites its bodies, anchor and reference angle.
		jointDef.collideConnected = false;
		
		// Anchor is given in world metres; the limits below bound the relative angle to -45..0
		// degrees.
		jointDef.initialize(bodyHead, bodyBody, new Vec2(888.0f*m_rPositionScalWidth/PTM_RATIO, 239.0f*m_rPositionScalHeight/PTM_RATIO));		
		synchronized (world) {
			this.jntHead = this.world.createJoint(jointDef);
	
			((RevoluteJoint)this.jntHead).enableLimit(true);
			((RevoluteJoint)this.jntHead).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(-45), CCMacros.CC_DEGREES_TO_RADIANS(0));
		}
		
		jointDef.initialize(bodyBody, bodyThigh, new Vec2(888.0f*m_rPositionScalWidth/PTM_RATIO, 189.0f*m_rPositionScalHeight/PTM_RATIO));
		synchronized (world) {
			this.jntBody = this.world.createJoint(jointDef);
			((RevoluteJoint)this.jntBody).enableLimit(true);
			((RevoluteJoint)this.jntBody).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(-45), CCMacros.CC_DEGREES_TO_RADIANS(0));
		}
		
		jointDef.initialize(bodyThigh, bodyKnee, new Vec2(886.0f*m_rPositionScalWidth/PTM_RATIO, 144.0f*m_rPositionScalHeight/PTM_RATIO));
		synchronized (world) {
			this.jntThigh = this.world.createJoint(jointDef);
			((RevoluteJoint)this.jntThigh).enableLimit(true);
			((RevoluteJoint)this.jntThigh).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(0), CCMacros.CC_DEGREES_TO_RADIANS(45));
		}
		
		jointDef.initialize(bodyKnee, bodyFoot, new Vec2(887.0f*m_rPositionScalWidth/PTM_RATIO, 109.0f*m_rPositionScalHeight/PTM_RATIO));
		synchronized (world) {
			this.jntKnee = this.world.createJoint(jointDef);
			((RevoluteJoint)this.jntKnee).enableLimit(true);
			((RevoluteJoint)this.jntKnee).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(-45), CCMacros.CC_DEGREES_TO_RADIANS(0));
		}
		
		jointDef.initialize(bodyBody, bodyArmUp, new Vec2(888.0f*m_rPositionScalWidth/PTM_RATIO, 219.0f*m_rPositionScalHeight/PTM_RATIO));
		synchronized (world) {
			// Shoulders swing from -90 to 45 degrees; elbows below allow -160 to 0.
			this.jntArmUpLeft = this.world.createJoint(jointDef);
			((RevoluteJoint)this.jntArmUpLeft).enableLimit(true);
			((RevoluteJoint)this.jntArmUpLeft).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(-90), CCMacros.CC_DEGREES_TO_RADIANS(45));
		}
		
		jointDef.initialize(bodyBody, bodyArmUp1, new Vec2(888.0f*m_rPositionScalWidth/PTM_RATIO, 219.0f*m_rPositionScalHeight/PTM_RATIO));
		synchronized (world) {
			this.jntArmUpRight = this.world.createJoint(jointDef);
			((RevoluteJoint)this.jntArmUpRight).enableLimit(true);
			((RevoluteJoint)this.jntArmUpRight).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(-90), CCMacros.CC_DEGREES_TO_RADIANS(45));
		}

		jointDef.initialize(bodyArmUp, bodyArmDown, new Vec2(890.0f*m_rPositionScalWidth/PTM_RATIO, 191.0f*m_rPositionScalHeight/PTM_RATIO));
		synchronized (world) {
			this.jntArmDownLeft = this.world.createJoint(jointDef);
			((RevoluteJoint)this.jntArmDownLeft).enableLimit(true);
			((RevoluteJoint)this.jntArmDownLeft).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(-160), CCMacros.CC_DEGREES_TO_RADIANS(0));
		}
		
		jointDef.initialize(bodyArmUp1, bodyArmDown1, new Vec2(890.0f*m_rPositionScalWidth/PTM_RATIO, 191.0f*m_rPositionScalHeight/PTM_RATIO));
		synchronized (world) {
			this.jntArmDownRight = this.world.createJoint(jointDef);
			((RevoluteJoint)this.jntArmDownRight).enableLimit(true);
			((RevoluteJoint)this.jntArmDownRight).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(-160), CCMacros.CC_DEGREES_TO_RADIANS(0));
		}
	}

	/**
	 * Synchronized on the layer, with the world step also locked on the world, the same object the
	 * body and joint edits lock on.
	 */
	public synchronized void tick(float dt) {
		// Box2D is more stable with a fixed time step; a variable one is used here.
		
		final int velocityIterations = 8;
		
		// Instruct the world to perform a single step of simulation.
		// It is generally best to keep the time step and iterations constant.
		synchronized (world) {
			// The second argument is the solver iteration count.
			this.world.step(dt, velocityIterations);
		}
		//Iterate over the bodies in the physics world
		for (Body b = this.world.getBodyList(); b!= null; b = b.getNext())
		{
			// The border body has no user data, so it is skipped; every other body's sprite
			// follows its body.
			final Object userData = b.getUserData();
			if (userData != null) {
				final BodyUserData data = (BodyUserData)userData; 
				Sprite myActor = data.mSprite;
				//Synchronize the Sprites position and rotation with the corresponding body
				myActor.setPosition(b.getPosition().x * PTM_RATIO, b.getPosition().y * PTM_RATIO);
				// Box2D angles are counter-clockwise radians and cocos rotation is clockwise
				// degrees, e.g. 0.5 rad becomes -28.6°.
				myActor.setRotation(-1 * CCMacros.CC_RADIANS_TO_DEGREES(b.getAngle()));
			}
		}
        
		// The arrow is not a physics body in flight; it is moved by formula and tested against
		// sprite boxes.
		if(m_bShoot == true){
			// move forward
			
			moveArrow();
			
			checkGameResult();			
		}
	}

	/**
	 * Projectile motion from m_ptCurArrowStart with t = m_nMoveTime: x = x0 + v·cosθ·t, y = y0 +
	 * v·sinθ·t - g·t²/2, g = 9.80665 / 32 ≈ 0.306 px per tick². Example v = 20, θ = 0, t = 10: x =
	 * x0 + 200, y ≈ y0 - 15.3; vertical velocity -3.06 gives rotation ≈ 8.7° clockwise, nose down.
	 */
	private void moveArrow() {
		final float g = 9.80665f / PTM_RATIO;
		float Vt_h = (float) (m_fSpeed * Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(-m_angleArrow)));
		float Vt_v = (float) (m_fSpeed * Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(-m_angleArrow)) - m_nMoveTime*g);
		float X = m_ptCurArrowStart.x + m_nMoveTime*Vt_h;
		float Y = (float) (m_ptCurArrowStart.y + m_fSpeed*Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(-m_angleArrow))*m_nMoveTime-m_nMoveTime*g*m_nMoveTime/2.0f);			
		m_spArrow.setPosition(X, Y);
		
		// Rotation follows the velocity direction; a zero horizontal speed makes the float
		// division infinite and atan returns ±90°.
		m_spArrow.setRotation(CCMacros.CC_RADIANS_TO_DEGREES((float) -Math.atan(Vt_v/Vt_h)));
		// Incremented after drawing, so the first tick places the arrow exactly at its start
		// point.
		m_nMoveTime++;
	}
	
	/**
	 * Each fragment field must already hold a body from appleDestroy; the fragment sprites stay in
	 * the layer but tick no longer moves them.
	 */
	public void ReleaseApple(){
		
		Log.d("Lma", "release");
		
		synchronized (world) {
			world.destroyBody(this.bodyApple_part_1);
			world.destroyBody(this.bodyApple_part_2);
			world.destroyBody(this.bodyApple_part_3);
			world.destroyBody(this.bodyApple_part_4);
			world.destroyBody(this.bodyApple_part_5);
			world.destroyBody(this.bodyApple_part_6);			
		}
		
	}

	/**
	 * Checks run in a fixed order and only the first match acts: apple first, then the man probed
	 * at 80, 70 and 60 px ahead of the arrow, then leaving the field; with no match the arrow
	 * keeps flying next tick.
	 */
	private void checkGameResult() {
		if(isAppleShoot() == true){
			m_bShoot = false;
			m_nShootState = 1;			
			appleDestroy();			
		}else if(isManShoot(80.0f)==true) {
			// man1killed
			m_bShoot = false;
			m_nShootState = 2;
			manDestroy();
		}else if(isManShoot(70.0f)==true) {
			// man1killed
			m_bShoot = false;
			m_nShootState = 2;
			manDestroy();
		}else if(isManShoot(60.0f)==true) {
			// man1killed
			m_bShoot = false;
			m_nShootState = 2;
			manDestroy();
		}
		else if(isArrowOut() == true) {
			// game fail			
			m_bShoot = false;
			gameEndProc();
		}
	}
	
	/**
	 * Result code 3 goes to the parent unless this shot already hit the apple.
	 */
	public void gameEndProc()
	{
        if(m_nShootState == 1){ 

        }else{
        	m_parent.setGameResult(3);
        }		
	}
	
	public void manDestroy()
	{
		// The player frees itself once playback completes.
		MediaPlayer m_ManKillPlayer = MediaPlayer.create(Director.sharedDirector().getActivity().getApplicationContext(), R.raw.man_kill_1);	
		m_ManKillPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) { mp.release(); }
		});
		m_ManKillPlayer.start();
		
		// Every static body with code 100 gets density and friction and is re-massed, which turns
		// it dynamic; e.g. the head, created with zero density, starts falling with the ragdoll.
		// The block carries code 101 and stays put.
		for (Body b = this.world.getBodyList(); b!= null; b = b.getNext())
		{
			if (b.getUserData() != null) {
				final BodyUserData data = (BodyUserData)b.getUserData();
				if(b.isStatic() == true && data.mBodyType == 100)
				{
					// Group index -1 is the same negative group the limbs use, so these shapes
					// never collide with them; mass is recomputed after each shape, and the last
					// pass covers them all.
					for(Shape s= b.getShapeList(); s != null; s = s.getNext())
					{
						((PolygonShape)s).m_density = Global.BODY_density;
						((PolygonShape)s).m_friction = Global.BODY_friction;
						((PolygonShape)s).m_filter.groupIndex = -1;
						
						b.setMassFromShapes();
					}
					
				}
			}
			
		}
		
		// Result code 2 tells the parent a man was hit.
		m_parent.setGameResult(2);
	}
	
	/**
	 * Probes one point fArrowWidth pixels ahead of the arrow's anchor along its heading, e.g.
	 * rotation 0 and width 80 gives (x + 80, y); limbs are tested in the fixed order head, body,
	 * thigh, knee, foot, then both arm pairs, and the first sprite box containing the point
	 * receives the arrow body.
	 */
	public boolean isManShoot(float fArrowWidth) {
		final CCPoint ptArrowStart = CCPoint.ccp((m_spArrow.getPositionX()+(float)(Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation())))*fArrowWidth), (m_spArrow.getPositionY()+(float)Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation()))*fArrowWidth));
		final CCPoint ptArrowCenter = CCPoint.ccp((m_spArrow.getPositionX()+(float)((Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation())))*fArrowWidth)), (m_spArrow.getPositionY()+(float)Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation()))*fArrowWidth));

		Sprite myActor;
		BodyUserData data;
		
		// The sprite box reflects the limb's current pose because tick copies body positions onto
		// sprites each frame.
		if(bodyHead.getUserData() != null){
			data = (BodyUserData) bodyHead.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyHead, bodyHead, ptArrowCenter);
				return true;
			}
		}

		if(bodyBody.getUserData() != null){
			data = (BodyUserData) bodyBody.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyBody, bodyBody, ptArrowCenter);
				return true;
			}
		}


		if(bodyThigh.getUserData() != null){
			data = (BodyUserData) bodyThigh.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyThigh, bodyThigh, ptArrowCenter);
				return true;
			}
		}

		if(bodyKnee.getUserData() != null){
			data = (BodyUserData) bodyKnee.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyKnee, bodyKnee, ptArrowCenter);
				return true;
			}
		}
		
		if(bodyFoot.getUserData() != null){
			data = (BodyUserData) bodyFoot.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyFoot, bodyFoot, ptArrowCenter);
				return true;
			}
		}
		
		if(bodyArmUp.getUserData() != null){
			data = (BodyUserData) bodyArmUp.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyArmUp, bodyArmUp, ptArrowCenter);
				return true;
			}
		}
		
		if(bodyArmDown.getUserData() != null){
			data = (BodyUserData) bodyArmDown.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyArmDown, bodyArmDown, ptArrowCenter);
				return true;
			}
		}
		
		if(bodyArmUp1.getUserData() != null){
			data = (BodyUserData) bodyArmUp1.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyArmUp1, bodyArmUp1, ptArrowCenter);
				return true;
			}
		}
		
		if(bodyArmDown1.getUserData() != null){
			data = (BodyUserData) bodyArmDown1.getUserData();
			myActor = data.mSprite;
			if(CGRectContainsPoint(myActor.getBoundingBox(), ptArrowStart)){
				createArrowBody(BodyType_bodyArmDown1, bodyArmDown1, ptArrowCenter);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * attach an arrow body to the body part hit by the arrow
	 * @param nBodyType
	 * @param bodyOld
	 * @param pt_arrow
	 */
	public void createArrowBody(int nBodyType, Body bodyOld, CCPoint pt_arrow) {
		// Pins a physical arrow to the hit limb so it moves with the ragdoll afterwards.
		BodyDef bxSpriteBodyDef;
		BodyUserData data;
		spArrow_body.setPosition(pt_arrow.x, pt_arrow.y);
		
		bxSpriteBodyDef = new BodyDef();
		data = new BodyUserData();
		// Code 100 lets tick drive this sprite from the new body; the body starts at angle 0, so
		// tick draws the pinned arrow horizontal.
		data.initWithBodyType(100, spArrow_body);
		bxSpriteBodyDef.userData = data;
		bxSpriteBodyDef.position.set(pt_arrow.x / PTM_RATIO, pt_arrow.y / PTM_RATIO);
		synchronized (world) {
			this.bodyArrow = this.world.createBody(bxSpriteBodyDef);
		}
		
		final PolygonDef dynamicBox = new PolygonDef();
		
		dynamicBox.setAsBox(
				spArrow_body.getWidth() / 2.0f/PTM_RATIO,
				spArrow_body.getHeight() / 2.0f/PTM_RATIO);
		
		dynamicBox.density = Global.ARROW_density;
		dynamicBox.friction = Global.ARROW_friction;
		// Same negative group as the limbs, so the arrow never collides with them.
		dynamicBox.filter.groupIndex = -1;
		synchronized (world) {
			bodyArrow.createShape(dynamicBox);
			bodyArrow.setMassFromShapes();
		}
		{
			// Upper and lower limits both 0 lock the relative angle, welding the arrow to the limb
			// at the hit point.
			final RevoluteJointDef jointDef = new RevoluteJointDef();
			jointDef.collideConnected = false;
			
			jointDef.initialize(bodyOld, bodyArrow, new Vec2(pt_arrow.x/PTM_RATIO, pt_arrow.y/PTM_RATIO));
			synchronized (world) {
				this.jntArrow = this.world.createJoint(jointDef);
				((RevoluteJoint)this.jntArrow).enableLimit(true);
				((RevoluteJoint)this.jntArrow).setLimits(CCMacros.CC_DEGREES_TO_RADIANS(0), CCMacros.CC_DEGREES_TO_RADIANS(0));
			}
		}
		
		// The flying arrow disappears; only the pinned copy remains.
		m_spArrow.setVisible(false);
			
	}
	
	/**
	 * create each body part according to each body type
	 * @param x
	 * @param y
	 * @param nLayerIdx
	 * @param nBodyType
	 */
	public void CreateBodyFromFile(final float x, final float y, final int nLayerIdx, final int nBodyType) {
		// Only the ten BodyType codes are mapped; both arm pairs share the same two images.
		String FileName = null;
		
		switch(nBodyType) {
		case BodyType_bodyArmUp1:
			FileName = "his_arm_up.png";
			break;
		case BodyType_bodyArmDown1:
			FileName = "his_arm_down.png";
			break;
		case BodyType_bodyFoot:
			FileName = "his_foot.png";
			break;
		case BodyType_bodyKnee:
			FileName = "his_knee.png";
			break;
		case BodyType_bodyThigh:
			FileName = "his_dear.png";
			break;
		case BodyType_bodyBody:
			FileName = "his_body.png";
			break;
		case BodyType_bodyHead:
			FileName = "his_head.png";
			break;
		case BodyType_bodyArmUp:
			FileName = "his_arm_up.png";
			break;
		case BodyType_bodyArmDown:
			FileName = "his_arm_down.png";
			break;
		case BodyType_block:
			FileName = "block.png";
			break;
		}
		
		Sprite sSprite = Sprite.sprite(FileName);
		sSprite.setPosition(x, y);
		sSprite.setScaleX(m_rScaleWidth);
		sSprite.setScaleY(m_rScaleHeight);
		addChild(sSprite, nLayerIdx);
		
		// The block sprite is kept for the hit and level-position checks.
		if(nBodyType ==  BodyType_block) {
			m_spBlock = sSprite;
		}
		
		BodyDef bxSpriteBodyDef = new BodyDef();
		final BodyUserData data = new BodyUserData();
		
		//shooted object
		
		if(nBodyType ==  BodyType_block) {
			// Block gets code 101 so manDestroy, which only converts code 100, leaves it static.
			data.initWithBodyType(101, sSprite);
		} else{
			data.initWithBodyType(100, sSprite);
		}
		bxSpriteBodyDef.userData = data;

		bxSpriteBodyDef.position.set(x/PTM_RATIO, y/PTM_RATIO);
		
		final PolygonDef bxSpritePolygonDef = new PolygonDef();
		
		bxSpritePolygonDef.setAsBox(
				sSprite.getWidth()/2.0f/PTM_RATIO,
				sSprite.getHeight()/2.0f/PTM_RATIO);

		// block and head stay static (zero density)
		if(nBodyType == BodyType_block || nBodyType == BodyType_bodyHead) {
			// With zero density setMassFromShapes leaves the body static; the others are dynamic
			// and, with group -1, do not collide with one another.
			bxSpritePolygonDef.density = 0.0f;
		}else{
			bxSpritePolygonDef.density = Global.BODY_density;
			bxSpritePolygonDef.friction = Global.BODY_friction;
			bxSpritePolygonDef.filter.groupIndex = -1;
		}

		Body bxSpriteBody;
		synchronized (world) {
			bxSpriteBody = this.world.createBody(bxSpriteBodyDef);
			bxSpriteBody.createShape(bxSpritePolygonDef);
			bxSpriteBody.setMassFromShapes();
		}
		// Stores the body in the field named by its type, which createBodies then uses for the
		// joints.
		switch(nBodyType) {
		case BodyType_bodyArmUp1:
			bodyArmUp1 = bxSpriteBody;
			break;
		case BodyType_bodyArmDown1:
			bodyArmDown1 = bxSpriteBody;
			break;
		case BodyType_bodyFoot:
			bodyFoot = bxSpriteBody;
			break;
		case BodyType_bodyKnee:
			bodyKnee = bxSpriteBody;
			break;
		case BodyType_bodyThigh:
			bodyThigh = bxSpriteBody;
			break;
		case BodyType_bodyBody:
			bodyBody = bxSpriteBody;
			break;
		case BodyType_bodyHead:
			bodyHead = bxSpriteBody;
			break;
		case BodyType_bodyArmUp:
			bodyArmUp = bxSpriteBody;
			break;
		case BodyType_bodyArmDown:
			bodyArmDown = bxSpriteBody;
			break;
		case BodyType_block:
			bodyBlock = bxSpriteBody;
			break;
		}
		
		sSprite.removeAllChildren(true);
		System.gc();
		
	}
	
	/**
	 * whether the arrow left the visible field or hit the block
	 * @return
	 */
	private boolean isArrowOut() {
		// The probe sits 128 layout units ahead of the arrow, e.g. 100 px on an 800 px wide
		// window.
		final float fArrowWidth = 128.0f*m_rPositionScalWidth;
		final CCPoint ptArrowStart = CCPoint.ccp((m_spArrow.getPositionX()+(float)(Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation())))*fArrowWidth), (m_spArrow.getPositionY()+(float)Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation()))*fArrowWidth));

		// Dividing by the parent's scale widens the field as the layer shrinks, e.g. 800 / 0.95 ≈
		// 842.1 px; going past it, dropping below y = 0, or the probe entering the block box
		// counts as out.
		final float fScale = m_parent.getScaleValue();
		if(m_spArrow.getPositionX() >= m_rCameraWidth/fScale || m_spArrow.getPositionY() < 0 || CGRectContainsPoint(m_spBlock.getBoundingBox(), ptArrowStart)) {
			return true;
		}else{
			return false;
		}
		
	}

	
	/**
	 * whether a point near the arrow tip lies in the apple
	 * @return
	 */
	private boolean isAppleShoot() {
		// Samples ten points at 3, 6, …, 30 px ahead of the arrow's anchor and stops at the first
		// one inside the apple's box.
		boolean ret = false;
		
		for(int i=0;i<10;i++) {
			final float fArrowWidth = 3.0f*(i+1);
			final CCPoint ptArrowStart = CCPoint.ccp((m_spArrow.getPositionX()+(float)(Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation())))*fArrowWidth), (m_spArrow.getPositionY()+(float)Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(-m_spArrow.getRotation()))*fArrowWidth));
			
			final CCRect rc = m_spApple.getBoundingBox();
			ret = CGRectContainsPoint(rc, ptArrowStart);
			if(ret==true)
				break;
		}
		return ret;
	}  

	// point in rect
	public boolean CGRectContainsPoint(CCRect rc, CCPoint pt)
	{
		// Point-in-rectangle test on the sprite's bounding box.
		return CCRect.containsPoint(rc, pt);
	}
	
	// apple destroy action effect
	private void appleDestroy() {
		 
		// Fragment bodies start at the apple's pixel position plus small layout offsets and follow
		// it through tick.
		CCPoint ptApple = CCPoint.ccp(m_spApple.getPositionX(), m_spApple.getPositionY());
    	
		Sprite sp_apple_1 = Sprite.sprite("apple_part_1.png");
        sp_apple_1.setScaleX(m_rScaleWidth);
        sp_apple_1.setScaleY(m_rScaleHeight);
        addChild(sp_apple_1, 1);		

		Sprite sp_apple_2 = Sprite.sprite("apple_part_2.png");
		sp_apple_2.setScaleX(m_rScaleWidth);
		sp_apple_2.setScaleY(m_rScaleHeight);
        addChild(sp_apple_2, 1);
        
		Sprite sp_apple_3 = Sprite.sprite("apple_part_3.png");
		sp_apple_3.setScaleX(m_rScaleWidth);
		sp_apple_3.setScaleY(m_rScaleHeight);
        addChild(sp_apple_3, 1);
        
		Sprite sp_apple_4 = Sprite.sprite("apple_part_4.png");
		sp_apple_4.setScaleX(m_rScaleWidth);
		sp_apple_4.setScaleY(m_rScaleHeight);
        addChild(sp_apple_4, 1);
        
		Sprite sp_apple_5 = Sprite.sprite("apple_part_5.png");
		sp_apple_5.setScaleX(m_rScaleWidth);
		sp_apple_5.setScaleY(m_rScaleHeight);
        addChild(sp_apple_5, 1);
        
		Sprite sp_apple_6 = Sprite.sprite("apple_part_6.png");
		sp_apple_6.setScaleX(m_rScaleWidth);
		sp_apple_6.setScaleY(m_rScaleHeight);
        addChild(sp_apple_6, 1);
		
		// create apple part body
        
		BodyDef body_apple_part_1 = new BodyDef();
		// Fragment bodies get no shapes, so they collide with nothing; their mass is set directly
		// and gravity pulls them down.
		body_apple_part_1.position.set((ptApple.x+0.0f*m_rPositionScalWidth)/PTM_RATIO, (ptApple.y+0.0f*m_rPositionScalHeight)/PTM_RATIO);
		BodyUserData data = new BodyUserData();                                                            
        data.initWithBodyType(100, sp_apple_1);
        body_apple_part_1.userData = data;
        bodyApple_part_1 = this.world.createBody(body_apple_part_1);
        
		// One MassData object is reused; only its mass field is set for each fragment.
		MassData massData = new MassData();
		massData.mass = Global.Apple_mass;
		bodyApple_part_1.setMass(massData);

		BodyDef body_apple_part_2 = new BodyDef();
		body_apple_part_2.position.set((ptApple.x+0.0f*m_rPositionScalWidth)/PTM_RATIO, (ptApple.y+3.0f*m_rPositionScalHeight)/PTM_RATIO);
		data = new BodyUserData();
		data.initWithBodyType(100, sp_apple_2);
		body_apple_part_2.userData = data;
		bodyApple_part_2 = this.world.createBody(body_apple_part_2);
        
		massData.mass = Global.Apple_mass;
		bodyApple_part_2.setMass(massData);

		BodyDef body_apple_part_3 = new BodyDef();
		body_apple_part_3.position.set((ptApple.x+0.0f*m_rPositionScalWidth)/PTM_RATIO, (ptApple.y+4.0f*m_rPositionScalHeight)/PTM_RATIO);
		data = new BodyUserData();
		data.initWithBodyType(100, sp_apple_3);
		body_apple_part_3.userData = data;
		bodyApple_part_3 = this.world.createBody(body_apple_part_3);
        
		massData.mass = Global.Apple_mass;
		bodyApple_part_3.setMass(massData);

		BodyDef body_apple_part_4 = new BodyDef();
		body_apple_part_4.position.set((ptApple.x+3.0f*m_rPositionScalWidth)/PTM_RATIO, (ptApple.y+0.0f*m_rPositionScalHeight)/PTM_RATIO);
		data = new BodyUserData();
		data.initWithBodyType(100, sp_apple_4);
		body_apple_part_4.userData = data;
		bodyApple_part_4 = this.world.createBody(body_apple_part_4);
        
		massData.mass = Global.Apple_mass;
		bodyApple_part_4.setMass(massData);

		BodyDef body_apple_part_5 = new BodyDef();
		body_apple_part_5.position.set((ptApple.x+6.0f*m_rPositionScalWidth)/PTM_RATIO, (ptApple.y+5.0f*m_rPositionScalHeight)/PTM_RATIO);
		data = new BodyUserData();
		data.initWithBodyType(100, sp_apple_5);
		body_apple_part_5.userData = data;
		bodyApple_part_5 = this.world.createBody(body_apple_part_5);
        
		massData.mass = Global.Apple_mass;
		bodyApple_part_5.setMass(massData);

		BodyDef body_apple_part_6 = new BodyDef();
		body_apple_part_6.position.set((ptApple.x+7.0f*m_rPositionScalWidth)/PTM_RATIO, (ptApple.y+4.0f*m_rPositionScalHeight)/PTM_RATIO);
		data = new BodyUserData();
		data.initWithBodyType(100, sp_apple_6);
		body_apple_part_6.userData = data;
		bodyApple_part_6 = this.world.createBody(body_apple_part_6);
        
		massData.mass = Global.Apple_mass;
		bodyApple_part_6.setMass(massData);

		// apply force for apple part objects
		
		Vec2 force = new Vec2(-7.0f*m_rPositionScalWidth, 10.0f*m_rPositionScalHeight);
		// Each force is applied at the body's centre, so it pushes without spinning; up-left or
		// up-right pairs scatter the pieces, e.g. part 1 gets (-7, 10) scaled.
		Vec2 point = bodyApple_part_1.getPosition();		
		bodyApple_part_1.applyForce(force, point);
		
		force.set(10.0f*m_rPositionScalWidth, 10.0f*m_rPositionScalHeight);
		point = bodyApple_part_2.getPosition();
		bodyApple_part_2.applyForce(force, point);
		
		force.set(-8.0f*m_rPositionScalWidth, 8.0f*m_rPositionScalHeight);
		point = bodyApple_part_3.getPosition();
		bodyApple_part_3.applyForce(force, point);
		
		force.set(8.0f*m_rPositionScalWidth, 8.0f*m_rPositionScalHeight);
		point = bodyApple_part_4.getPosition();
		bodyApple_part_4.applyForce(force, point);
		
		force.set(-6.0f*m_rPositionScalWidth, 6.0f*m_rPositionScalHeight);
		point = bodyApple_part_5.getPosition();
		bodyApple_part_5.applyForce(force, point);
		
		force.set(6.0f*m_rPositionScalWidth, 6.0f*m_rPositionScalHeight);
		point = bodyApple_part_6.getPosition();
		bodyApple_part_6.applyForce(force, point);
		
		// The whole apple is hidden and its fragments shown; result code 1 tells the parent the
		// apple was hit.
		m_spApple.setVisible(false);
		m_parent.setGameResult(1);
	}

	
	 /**
     * @param angle_ radians
     */
    
	public void setArrowDir(float angle_) {
		// Converts the counter-clockwise radian angle to cocos degrees and clamps to -70..10, i.e.
		// at most 70° above and 10° below horizontal, e.g. 1.5 rad → -85.9° → -70°.
		float degrees = CCMacros.CC_RADIANS_TO_DEGREES(-angle_);
		if(degrees<-70.0f)
			degrees = -70.0f;
		else if(degrees > 10.0f)
			degrees = 10.0f;
		
		m_spActionArm.setRotation(degrees);
		m_spReadyArm.setRotation(degrees);

		m_spBackArm.setRotation(degrees);
		m_spHead.setRotation(degrees);
		
		// The arrow geometry is recomputed from the radian angle passed in.
		setArrowAngle(angle_);
    }
	

	public void setArrowAngle(float angle_) {
		// π computed as 4·atan(1).
		final float PI = (float) ((Math.atan(1.0))*4);
		// Polar angle of each reference point about the pivot; atan only covers the right
		// half-plane, so points left of the pivot get π added.
		float ang1 = (float) (Math.atan((m_ptArrowStart.y - m_ptRotateCenter.y)/(m_ptArrowStart.x - m_ptRotateCenter.x)));
		if(m_ptArrowStart.x < m_ptRotateCenter.x){
			ang1 += PI;
		}
		ang1 = ang1 + angle_;
		
		float ang2 = (float) (Math.atan((m_ptArrowEnd.y - m_ptRotateCenter.y)/(m_ptArrowEnd.x - m_ptRotateCenter.x)));
		if(m_ptArrowEnd.x < m_ptRotateCenter.x){
			ang2 += PI;
		}
		ang2 = ang2 + angle_;
		
		// Rotating keeps each point's distance from the pivot; e.g. at scale 1 the start point
		// (221, 235) is about 68.25 from (154, 222) at 0.192 rad, and the end point (157, 235) is
		// about 13.34 away at 1.345 rad.
		final float fDistEnd = CCPoint.ccpDistance(m_ptArrowEnd, m_ptRotateCenter);
		final float fDistStart = CCPoint.ccpDistance(m_ptArrowStart, m_ptRotateCenter);
		
		// The rotated start becomes moveArrow's launch point.
		m_ptCurArrowStart = CCPoint.ccp((float)(m_ptRotateCenter.x + fDistStart*Math.cos(ang1)), 
				(float)( m_ptRotateCenter.y + fDistStart*Math.sin(ang1)));

		CCPoint ptCurEnd = CCPoint.ccp((float)(m_ptRotateCenter.x + fDistEnd*Math.cos(ang2)), 
				(float)( m_ptRotateCenter.y + fDistEnd*Math.sin(ang2)));
		
		// Heading from end to start; at angle 0 both points have y = 235, so the heading and
		// m_angleArrow are both 0.
		float ang3 = (float) (Math.atan((m_ptCurArrowStart.y - ptCurEnd.y)/(m_ptCurArrowStart.x - ptCurEnd.x)));
		if(m_ptCurArrowStart.x < ptCurEnd.x){
			ang3 += PI;
		}

		// Negated and converted to degrees to match cocos clockwise rotation.
		m_angleArrow = CCMacros.CC_RADIANS_TO_DEGREES(-ang3);
		
		m_spArrow.setPosition(ptCurEnd.x, ptCurEnd.y);
		m_spArrow.setRotation(m_angleArrow);
    }
	
	
	/* set scale value after each level action effect*/
	public void setGameScale() {
		// Shrinks the layer by 5% over 0.4 s and mirrors it in the parent's scale, e.g. 0.95² =
		// 0.9025 after two levels.
		runAction(ScaleBy.action(0.4f, 0.95f));
    	m_parent.m_fScale *= 0.95f;
	}

	/**
	 * 	change battle field
	 */
	public void updateLevelPos() {
		// Scale first, so the visible width below reflects the new scale.
		setGameScale();
		float fRightPos = m_spBlock.getPositionX();

		final float fDrawWidth = m_rCameraWidth/m_parent.getScaleValue();
		float fDiff = 0.0f;
		
		// Shifts the field right only when the block plus 150 layout units sits left of the
		// visible edge, e.g. width 1024 at scale 0.857 gives about 1194.8, and block 958 gives
		// fDiff ≈ 86.8; otherwise fDiff stays 0.
		if(fRightPos+m_rPositionScalWidth*150.0f<fDrawWidth) {
			fDiff = fDrawWidth - fRightPos - m_rPositionScalWidth*150.0f;
		}

		offsetLevelPos(fDiff);
 
	}

	/**
	 * move each battle field object to its position for the new block 
	 * @param fDiff
	 */
	public void offsetLevelPos(float fDiff) {
		//Iterate over the bodies in the physics world
		for (Body b = this.world.getBodyList(); b!= null; b = b.getNext())
		{
			// Each body with user data moves horizontally by fDiff pixels from its sprite's
			// position, and setXForm resets its angle to 0, so ragdoll limbs come out upright.
			if (b.getUserData() != null) {
				final BodyUserData data = (BodyUserData)b.getUserData(); 
				Sprite myActor = data.mSprite;
		        Vec2 vector2 = new Vec2();
				vector2.set((myActor.getPositionX()+fDiff)/PTM_RATIO, myActor.getPositionY()/PTM_RATIO);
				b.setXForm(vector2, 0.0f);
			}  
		}
	}	

	/**
	 * next level
	 */
	public void nextLevel() {
		// Pull strength is cleared and the archer reset before the field moves; labels refresh
		// last.
		m_parent.setForceVal(0);
		setArrowState(0);
		updateLevelPos();
		m_parent.updateLabels();
	}
	
	/**
	 * action again
	 */
	public void continueLevel() {
		// Resets the archer for another shot without moving the field.
		setArrowState(0);
	}
	
	public void setSpeed(final float nSpeed_) {
		// Example: nSpeed_ 0.5 on a 1024 px wide window gives 15 px per tick for moveArrow.
		m_fSpeed = 30.0f*m_rPositionScalWidth * nSpeed_;
	}
	
 	public int getState() {
		return m_nState;
	}

	public void actionArrow() {
		// Starts flight on the next tick from the aim that setArrowAngle left; the sound player
		// releases itself once playback completes.
		m_bShoot = true;
		
		MediaPlayer m_Arrow1Player = MediaPlayer.create(Director.sharedDirector().getActivity().getApplicationContext(), R.raw.arrow_1);	
		m_Arrow1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) { mp.release(); }
		});
		m_Arrow1Player.start();
	}

    /**
     * Call for every finger move.
     * Convert screen coordinates to openGL coordinates.
     * 
     * @param event the android pointer event object, useful for multitouch
     * @return true
     */
    public boolean ccTouchesMoved(final MotionEvent event) {
    	
    	// Aiming responds only to a single finger in state 1.
    	if(event.getPointerCount() != 1 || getState() != 1){
    		return true;
    	}
    	
    	CCPoint touchLocation = CCPoint.ccp(event.getX(), event.getY());
    	touchLocation = Director.sharedDirector().convertToGL(touchLocation.x, touchLocation.y);				

    	final float fDist = CCPoint.ccpDistance(touchLocation, m_touchPos);

    	int nPosX = (int) (154.0f*m_rPositionScalWidth);
    	int nPosY = (int) (222.0f*m_rPositionScalHeight);
		final float PI = (float) ((Math.atan(1.0))*4);

    	// Angle of the touch around the arm pivot; left of the pivot π is added, e.g. touch (100,
    	// 300) at scale 1 gives -0.965 + π ≈ 2.177 rad, and a touch directly above makes the float
    	// division infinite and atan returns π/2.
    	float angle = (float) (Math.atan((touchLocation.y - nPosY)/(touchLocation.x - nPosX)));
    	if(touchLocation.x < nPosX){
    		angle += PI;
    	}

    	setArrowDir(angle);

    	// Pull strength grows with drag distance and is capped at 1, e.g. 45 px on a 1024 px wide
    	// window gives 0.75.
    	float scale_val = (fDist/60.0f) * m_rPositionScalWidth;
    	if(scale_val > 1.0f) scale_val = 1.0f;

    	m_parent.setForceVal(scale_val);

    	return true;
    }


	/**
	 * Convert touch location from UI coordinates to GL coordinates.
	 * Set state as 1 when the arrow is in the normal state or on multi-touch.
	 */
	public boolean ccTouchesBegan(final MotionEvent event) {
		// Any multi-touch also falls through and enters state 1, whatever the current state.
		if(event.getPointerCount() == 1 && getState() != 0) 
		{
    		return true;
    	}

    	CCPoint point = CCPoint.ccp(event.getX(), event.getY());    	
    	// Becomes the origin for pull-strength distance in ccTouchesMoved.
    	m_touchPos = Director.sharedDirector().convertToGL(point.x, point.y);
    	
		setArrowState(1);
		return true;
	}

	/**
	 * when state is 1 or on multi-touch:
	 * convert valid uicoords to glcoords 
	 * state should be 2
	 * shoot arrow
	 */
	public boolean ccTouchesEnded(final MotionEvent event) {
		// Releases when lifting from aiming state 1, or on any multi-touch event.
		if(event.getPointerCount() != 1 || getState() == 1) 
		{
			CCPoint point = CCPoint.ccp(event.getX(), event.getY());
			m_touchPos = Director.sharedDirector().convertToGL(point.x, point.y);
			
			setArrowState(2);
	
	    	// Launch uses the aim from the last move event and whatever speed setSpeed last
	    	// stored.
	    	actionArrow();
    	}
   
    	return true;
    }

}
