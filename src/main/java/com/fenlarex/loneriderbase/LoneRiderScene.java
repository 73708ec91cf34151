/*
 * Builds a layered scene of a rider on a bike over two-part backgrounds, drifting clouds,
 * scrolling parallax strips and emitted trees and bushes, and keeps it in step with the time of
 * day and the user's settings. onSharedPreferenceChanged reads every setting into fields. A change
 * to camera movement, bike style, direction or speed marks the scene dirty, while time of day and
 * colour are applied to the existing objects. initObjects reads those fields to build every
 * object, registering layers, lights and bodies with a fresh DayNightCycle that listens to the
 * long-lived DayCycle. updateAnimation advances that DayCycle each frame and eases the displayed
 * offset.
 */
package com.fenlarex.loneriderbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.fenlarex.engine.BlendedSprite;
import com.fenlarex.engine.DriftModifier;
import com.fenlarex.engine.LayerOffset;
import com.fenlarex.engine.MovingSprite;
import com.fenlarex.engine.SceneRenderer;
import com.fenlarex.engine.WobbleModifier;
import com.fenlarex.engine.daycycle.DayCycle;
import com.fenlarex.engine.daycycle.DayPhase;
import com.fenlarex.engine.particles.AngleModifier;
import com.fenlarex.engine.particles.Emitter;
import com.fenlarex.engine.particles.StaticAnchor;
import com.fenlarex.engine.particles.VelocityModifier;

/**
 * Lone Rider scene.
 *
 * Layer composition (far to near):
 *   - Background (left / right halves)
 *   - Clouds
 *   - Background mountains (parallax)
 *   - Midground (parallax)
 *   - Distant trees + bushes
 *   - Foreground (parallax)
 *   - Bike, rider, lights and wheels
 *   - Near trees + bushes
 */
public final class LoneRiderScene extends SceneRenderer implements SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Rebuilt on each initObjects call and attached to skyCycle as its listener; applyTimeOfDay
   * returns without doing anything while it is null.
   */
  private DayNightCycle dayNightCycle;
  /**
   * Created once in the constructor, so it outlives every rebuild of the objects; advanced every
   * frame in updateAnimation.
   */
  private final DayCycle skyCycle;
  /**
   * Mask sprite of the current bike that receives bikeColor; set by the bike-style switch in
   * initObjects, and left null for a style outside 0 to 3.
   */
  private MovingSprite colorTarget = null;

  /**
   * Passed to the constructor of every bike, rider, light and wheel sprite; the initial 5 equals
   * the preference default.
   */
  private int camMovementSlowMotion = 5;
  /**
   * Time-of-day mode: 0 follows the sky cycle, 1 clears any forced phase and sets the sky cycle to
   * manual, 2 to 5 force dawn, day, dusk and night; any other value changes nothing.
   */
  private int tod = 0;
  private int vehicleSpeed = 0;
  /**
   * Starts at 0 while the preference default is "2", so the first read of unset preferences counts
   * as a settings change.
   */
  private int bikeStyle = 0;
  /**
   * Opaque tint for the bike mask; after onSharedPreferenceChanged every channel is at least 51.
   */
  private int bikeColor = 0xFF000000;
  private boolean reverseCamera = false;

  public LoneRiderScene(Context context)
  {
    super(context, "settings", "fenlarex_logo");

    // Reads every setting into the fields before skyCycle is assigned; applyTimeOfDay returns
    // early while dayNightCycle is null, and only initObjects sets it.
    this.onSharedPreferenceChanged(this.prefs, null);

    this.skyCycle = new DayCycle(context);
  }

  /**
   * Gives a bike part a wobble scaled by the signed speed coefficient, e.g. 20 at normal speed, 30
   * at speed 1, and -40 at speed 2 with the camera reversed; every part of one bike gets the same
   * amplitude, so they move together.
   */
  private static void applyBikeOffset(MovingSprite sprite, float coeff)
  {
    sprite.addModifier(new WobbleModifier(20 * coeff));
  }

  /**
   * Adds a cloud layer blended across the four times of day. Its start and
   * end offsets follow from half its width and the camera direction.
   */
  private void addTimedLayer(String base, float w, float h, float cx, float cy, float speed)
  {
    // Start and end lie 50 past the range 0 to 100 plus half the width: for w = 75 the layer runs
    // from -87.5 to 187.5, or from 187.5 to -87.5 when reversed. The absolute value gives a
    // negative width the same range as a positive one.
    float half = 0.5f * Math.abs(w);
    float start = reverseCamera ? 150.0f + half : -50.0f - half;
    float end = reverseCamera ? -50.0f - half : 150.0f + half;
    String night = "night_" + base;
    String dawn = "dawn_" + base;
    String day = "day_" + base;
    String dusk = "dusk_" + base;

    // Textures are added in the order night, dawn, day, dusk, the same order used for the
    // background and mountain sprites.
    BlendedSprite layer = new BlendedSprite(night, dawn, w, h, cx, cy);
    layer.addTexturePath(day);
    layer.addTexturePath(dusk);
    layer.addModifier(new DriftModifier(speed));
    layer.addModifier(new LayerOffset(start, end, !reverseCamera));
    this.addObject(layer);
    // Calls addLayer on dayNightCycle, so this may only run after initObjects has created the
    // cycle.
    this.dayNightCycle.addLayer(layer);
  }

  private void applyTimeOfDay()
  {
    if (this.dayNightCycle == null)
      return;
    switch (this.tod)
    {
      case 0:
        this.dayNightCycle.clearForcedPhase();
        this.skyCycle.setManual(false);
        // Pushes the sky cycle's current phase straight into dayNightCycle, so the layers match it
        // without waiting for the next phase change.
        this.dayNightCycle.onPhaseChanged(this.skyCycle.currentPhase());
        break;
      case 1:
        this.dayNightCycle.clearForcedPhase();
        // Only clears the forced phase and makes the sky cycle manual; no phase is pushed here.
        this.skyCycle.setManual(true);
        break;
      case 2:
        // The forced cases leave skyCycle's manual setting as the last case 0 or 1 left it.
        this.dayNightCycle.forcePhase(DayPhase.DAWN);
        break;
      case 3:
        this.dayNightCycle.forcePhase(DayPhase.DAY);
        break;
      case 4:
        this.dayNightCycle.forcePhase(DayPhase.DUSK);
        break;
      case 5:
        this.dayNightCycle.forcePhase(DayPhase.NIGHT);
        break;
    }
  }

  private void applyColorTint()
  {
    // Does nothing before initObjects has chosen a mask, or when the bike style matched no case.
    if (this.colorTarget != null)
    {
      this.colorTarget.setTintColor(this.bikeColor);
    }
  }

  /**
   * Each frame advances the sky cycle, then moves lastOffset by 2.5 * dt of the remaining gap to
   * offset: a gap of 10 at dt 0.04 moves it by 1, leaving 9. Easing stops once the gap is under
   * 0.001.
   */
  @Override
  protected void updateAnimation(float dt)
  {
    super.updateAnimation(dt);
    this.skyCycle.advance(dt);

    // Ease the displayed offset towards the target offset
    if (!(Math.abs(this.offset - this.lastOffset) < 0.001f))
      this.lastOffset += (this.offset - this.lastOffset) * 2.5f * dt;
  }

  @Override
  protected void initObjects()
  {
    // Cleared first so a bike style with no matching case leaves nothing to tint.
    this.colorTarget = null;
    // Speed settings 1 and 2 give coefficients 1.5 and 2; any other value, including the default
    // 0, gives 1.
    float coeff;
    if (this.vehicleSpeed == 1)
      coeff = 1.5f;
    else if (this.vehicleSpeed == 2)
      coeff = 2.0f;
    else
      coeff = 1.0f;

    // Negating the coefficient reverses every scroll speed, emitter velocity, emitter angle and
    // wobble derived from it.
    if (this.reverseCamera)
      coeff *= -1.0f;

    // Parallax rates growing from far to near; at speed 1 they are 4.5, 112.5, 187.5, 600 and 750.
    // fgratio drives the midground, dratio the distant emitters, fgdratio the foreground and
    // fratio the near emitters.
    float bgratio = 3.0f * coeff;
    float fgratio = 75.0f * coeff;
    float dratio = 125.0f * coeff;
    float fgdratio = 400.0f * coeff;
    float fratio = 500.0f * coeff;

    // --- Day/Night cycle ---
    this.dayNightCycle = new DayNightCycle();
    // The new cycle becomes skyCycle's listener before any layer is registered with it.
    this.skyCycle.setListener(this.dayNightCycle);
    this.addObject(this.dayNightCycle);

    // --- Background ---
    BlendedSprite backgroundLeft = new BlendedSprite("night_background_left", "dawn_background_left", 100.0f, 60.0f, 0.0f, 70.0f);
    // The two halves sit side by side at x 0 and 100, each 100 wide; unlike the mountain,
    // midground and foreground pairs they get no scroll speed, and only these two have
    // auto-loading disabled.
    BlendedSprite backgroundRight = new BlendedSprite("night_background_right", "dawn_background_right", 100.0f, 60.0f, 100.0f, 70.0f);
    backgroundLeft.addTexturePath("day_background_left");
    backgroundLeft.addTexturePath("dusk_background_left");
    backgroundRight.addTexturePath("day_background_right");
    backgroundRight.addTexturePath("dusk_background_right");
    backgroundLeft.disableAutoLoad();
    backgroundRight.disableAutoLoad();
    this.addObject(backgroundLeft);
    this.addObject(backgroundRight);
    this.dayNightCycle.addLayer(backgroundLeft);
    this.dayNightCycle.addLayer(backgroundRight);

    // --- Clouds ---
    float cloudSpeedFast = this.reverseCamera ? -5.0f : 5.0f;
    // Cloud drift takes only the camera's sign, not coeff, so the vehicle speed setting leaves
    // cloud speed unchanged.
    float cloudSpeedSlow = this.reverseCamera ? -1.0f : 1.0f;

    this.addTimedLayer("cloud_large", 75.0f, 37.5f, 0.0f, 70.0f, cloudSpeedFast);
    // Negative widths are passed to the sprite as they stand; addTimedLayer uses their absolute
    // value for the travel range.
    this.addTimedLayer("cloud_large", -75.0f, 37.5f, 100.0f, 85.0f, cloudSpeedFast);
    this.addTimedLayer("cloud_small", 50.0f, 12.5f, 40.0f, 85.0f, cloudSpeedSlow);
    this.addTimedLayer("cloud_small", -50.0f, 12.5f, -25.0f, 65.0f, cloudSpeedSlow);
    this.addTimedLayer("cloud_small", 50.0f, 12.5f, 125.0f, 60.0f, cloudSpeedSlow);

    // --- Mountains ---
    BlendedSprite mountain1 = new BlendedSprite("night_background_mountain", "dawn_background_mountain", 100.0f, 12.5f, 0.0f, 45.0f);
    BlendedSprite mountain2 = new BlendedSprite("night_background_mountain", "dawn_background_mountain", 100.0f, 12.5f, 100.0f, 45.0f);
    mountain1.addTexturePath("day_background_mountain");
    mountain1.addTexturePath("dusk_background_mountain");
    mountain2.addTexturePath("day_background_mountain");
    mountain2.addTexturePath("dusk_background_mountain");
    // The mountain pair scrolls at bgratio, the slowest parallax rate.
    mountain1.setScrollSpeed(bgratio);
    mountain2.setScrollSpeed(bgratio);
    this.addObject(mountain1);
    this.addObject(mountain2);
    this.dayNightCycle.addLayer(mountain1);
    this.dayNightCycle.addLayer(mountain2);

    // --- Midground ---
    BlendedSprite midground1 = new BlendedSprite("night_midground", "midground", 100.0f, 50.0f, 0.0f, 50.0f);
    // Only night uses a separate texture; dawn, day and dusk all get the plain midground texture.
    // The foreground pair is built the same way.
    BlendedSprite midground2 = new BlendedSprite("night_midground", "midground", 100.0f, 50.0f, 100.0f, 50.0f);
    midground1.addTexturePath("midground");
    midground1.addTexturePath("midground");
    midground2.addTexturePath("midground");
    midground2.addTexturePath("midground");
    midground1.setScrollSpeed(fgratio);
    midground2.setScrollSpeed(fgratio);
    this.addObject(midground1);
    this.addObject(midground2);
    this.dayNightCycle.addLayer(midground1);
    this.dayNightCycle.addLayer(midground2);

    // --- Distant trees + bushes ---
    float angleLod = 2.25f / coeff;

    // angleLod divides by coeff, so faster speeds give smaller angles and the reverse camera a
    // negative one: speed 2 gives 1.125, reversed -1.125. coeff is never zero. Both distant
    // emitters start at x -125, or 225 when reversed.
    Emitter dtree = new Emitter(new StaticAnchor(this.reverseCamera ? 225.0f : -125.0f, 50.0f), 50.0f, 50.0f, 0.1f, 0.5f, 2, "foreground_tree");
    dtree.addModifier(new AngleModifier(angleLod, angleLod));
    dtree.addModifier(new VelocityModifier(dratio, dratio));
    // Emitters are added to the scene but never registered with dayNightCycle, unlike the sprite
    // layers.
    this.addObject(dtree);

    Emitter dbush = new Emitter(new StaticAnchor(this.reverseCamera ? 225.0f : -125.0f, 37.0f), 25.0f, 12.5f, 0.15f, 0.65f, 3, "foreground_bush");
    dbush.addModifier(new AngleModifier(angleLod, angleLod));
    dbush.addModifier(new VelocityModifier(dratio, dratio));
    this.addObject(dbush);

    // --- Foreground ---
    BlendedSprite fg1 = new BlendedSprite("night_foreground", "foreground", 100.0f, 50.0f, 0.0f, 25.0f);
    BlendedSprite fg2 = new BlendedSprite("night_foreground", "foreground", 100.0f, 50.0f, 100.0f, 25.0f);
    fg1.addTexturePath("foreground");
    fg1.addTexturePath("foreground");
    fg2.addTexturePath("foreground");
    fg2.addTexturePath("foreground");
    // The foreground pair scrolls at fgdratio, faster than the midground.
    fg1.setScrollSpeed(fgdratio);
    fg2.setScrollSpeed(fgdratio);
    this.addObject(fg1);
    this.addObject(fg2);
    this.dayNightCycle.addLayer(fg1);
    this.dayNightCycle.addLayer(fg2);

    // --- Bike ---
    GravityBody wheel1;
    GravityBody wheel2;

    // Each style builds a body and mask that share size and position, a rider, five light sprites
    // and, except style 3, two wheels; the mask becomes colorTarget.
    switch (this.bikeStyle)
    {
      case 0: // Chopper
        ScaledBody chopper = new ScaledBody("bike01_chopper", 50.0f, 50.0f, 30.0f, this.camMovementSlowMotion);
        ScaledBody chopperRider = new ScaledBody("bike01_chopper_rider", 25.0f, 54.0f, 32.5f, this.camMovementSlowMotion);
        MovingSprite l1 = new MovingSprite("bike01_chopper_headlight", 6.25f, 6.25f, 41.5f, 35.25f, this.camMovementSlowMotion);
        MovingSprite l2 = new MovingSprite("bike01_chopper_headlight_volume", 50.0f, 25.0f, 17.0f, 32.0f, this.camMovementSlowMotion);
        MovingSprite l3 = new MovingSprite("bike01_chopper_headlight_ground", 50.0f, 12.5f, 8.0f, 22.0f, this.camMovementSlowMotion);
        MovingSprite l4 = new MovingSprite("bike01_chopper_taillight", 6.25f, 6.25f, 68.0f, 28.0f, this.camMovementSlowMotion);
        l4.setRotation(20.0f);
        MovingSprite l5 = new MovingSprite("bike01_chopper_taillight_ground", 25.0f, 6.25f, 77.5f, 22.0f, this.camMovementSlowMotion);
        ScaledBody chopperMask = new ScaledBody("bike01_chopper_mask", 50.0f, 50.0f, 30.0f, this.camMovementSlowMotion);
        this.colorTarget = chopperMask;

        // Both wheels use the same "wheel2" texture at different x positions.
        wheel1 = new GravityBody("wheel2", 8.0f, 8.0f, 34.6f, 25.75f, this.camMovementSlowMotion);
        wheel2 = new GravityBody("wheel2", 8.0f, 8.0f, 63.5f, 25.4f, this.camMovementSlowMotion);
        applyBikeOffset(wheel1, coeff);
        applyBikeOffset(wheel2, coeff);
        applyBikeOffset(chopper, coeff);
        applyBikeOffset(chopperMask, coeff);
        applyBikeOffset(chopperRider, coeff);
        applyBikeOffset(l1, coeff);
        applyBikeOffset(l3, coeff);
        applyBikeOffset(l2, coeff);
        applyBikeOffset(l4, coeff);
        applyBikeOffset(l5, coeff);

        // Lights go to dayNightCycle through addUnit and the body, rider and mask through addBody;
        // the wheels are registered with neither.
        this.dayNightCycle.addUnit(l1);
        this.dayNightCycle.addUnit(l2);
        this.dayNightCycle.addUnit(l3);
        this.dayNightCycle.addUnit(l4);
        this.dayNightCycle.addUnit(l5);
        this.dayNightCycle.addBody(chopperRider);
        this.dayNightCycle.addBody(chopper);
        this.dayNightCycle.addBody(chopperMask);

        this.addObject(wheel1);
        this.addObject(wheel2);
        this.addObject(chopper);
        this.addObject(chopperMask);
        this.addObject(chopperRider);
        this.addObject(l1);
        this.addObject(l2);
        this.addObject(l3);
        this.addObject(l4);
        this.addObject(l5);
        // Only the sprites are flipped; their positions are the same in both camera directions.
        if (this.reverseCamera)
        {
          wheel1.flip();
          wheel2.flip();
          chopper.flip();
          chopperMask.flip();
          chopperRider.flip();
          l1.flip();
          l2.flip();
          l3.flip();
          l4.flip();
          l5.flip();
        }
        break;

      case 1: // Cruiser
        ScaledBody cruiser = new ScaledBody("bike02_cruiser", 50.0f, 50.0f, 30.0f, this.camMovementSlowMotion);
        ScaledBody cruiserRider = new ScaledBody("bike02_cruiser_rider", 25.0f, 55.0f, 32.25f, this.camMovementSlowMotion);
        // The cruiser reuses the chopper light textures at its own positions, with the taillight
        // tilted 60 instead of 20.
        MovingSprite l6 = new MovingSprite("bike01_chopper_headlight", 6.25f, 6.25f, 42.0f, 34.25f, this.camMovementSlowMotion);
        MovingSprite l7 = new MovingSprite("bike01_chopper_headlight_volume", 50.0f, 25.0f, 17.5f, 31.0f, this.camMovementSlowMotion);
        MovingSprite l8 = new MovingSprite("bike01_chopper_headlight_ground", 50.0f, 12.5f, 8.0f, 22.0f, this.camMovementSlowMotion);
        MovingSprite l9 = new MovingSprite("bike01_chopper_taillight", 6.25f, 6.25f, 67.0f, 31.0f, this.camMovementSlowMotion);
        l9.setRotation(60.0f);
        MovingSprite l10 = new MovingSprite("bike01_chopper_taillight_ground", 25.0f, 6.25f, 78.0f, 22.0f, this.camMovementSlowMotion);
        ScaledBody cruiserMask = new ScaledBody("bike02_cruiser_mask", 50.0f, 50.0f, 30.0f, this.camMovementSlowMotion);
        this.colorTarget = cruiserMask;

        wheel1 = new GravityBody("wheel2", 8.0f, 8.0f, 36.25f, 26.3f, this.camMovementSlowMotion);
        wheel2 = new GravityBody("wheel2", 8.0f, 8.0f, 63.5f, 26.3f, this.camMovementSlowMotion);
        applyBikeOffset(wheel1, coeff);
        applyBikeOffset(wheel2, coeff);
        applyBikeOffset(cruiser, coeff);
        applyBikeOffset(cruiserMask, coeff);
        applyBikeOffset(cruiserRider, coeff);
        applyBikeOffset(l6, coeff);
        applyBikeOffset(l7, coeff);
        applyBikeOffset(l8, coeff);
        applyBikeOffset(l9, coeff);
        applyBikeOffset(l10, coeff);

        this.dayNightCycle.addUnit(l6);
        this.dayNightCycle.addUnit(l7);
        this.dayNightCycle.addUnit(l8);
        this.dayNightCycle.addUnit(l9);
        this.dayNightCycle.addUnit(l10);
        this.dayNightCycle.addBody(cruiserRider);
        this.dayNightCycle.addBody(cruiser);
        this.dayNightCycle.addBody(cruiserMask);

        this.addObject(wheel1);
        this.addObject(wheel2);
        this.addObject(cruiser);
        this.addObject(cruiserMask);
        this.addObject(cruiserRider);
        this.addObject(l6);
        this.addObject(l7);
        this.addObject(l8);
        this.addObject(l9);
        this.addObject(l10);
        if (this.reverseCamera)
        {
          wheel1.flip();
          wheel2.flip();
          cruiser.flip();
          cruiserMask.flip();
          cruiserRider.flip();
          l6.flip();
          l7.flip();
          l8.flip();
          l9.flip();
          l10.flip();
        }
        break;

      case 2: // Racer
        // The racer sits lower, at 26 instead of 30, with smaller 7.5 wheels and rotated head and
        // tail lights.
        ScaledBody racer = new ScaledBody("bike03_racer", 50.0f, 50.0f, 26.0f, this.camMovementSlowMotion);
        ScaledBody racerRider = new ScaledBody("bike03_racer_rider", 25.0f, 50.0f, 31.5f, this.camMovementSlowMotion);
        MovingSprite l11 = new MovingSprite("bike01_chopper_headlight", 6.25f, 6.25f, 39.0f, 31.0f, this.camMovementSlowMotion);
        l11.setRotation(-50.0f);
        MovingSprite l12 = new MovingSprite("bike01_chopper_headlight_volume", 50.0f, 25.0f, 15.0f, 25.5f, this.camMovementSlowMotion);
        l12.setRotation(5.0f);
        MovingSprite l13 = new MovingSprite("bike01_chopper_headlight_ground", 50.0f, 12.50f, 8.0f, 20.5f, this.camMovementSlowMotion);
        MovingSprite l14 = new MovingSprite("bike01_chopper_taillight", 6.25f, 6.25f, 61.0f, 32.5f, this.camMovementSlowMotion);
        l14.setRotation(-50.0f);
        MovingSprite l15 = new MovingSprite("bike01_chopper_taillight_ground", 25.0f, 6.25f, 75.0f, 20.5f, this.camMovementSlowMotion);
        ScaledBody racerMask = new ScaledBody("bike03_racer_mask", 50.0f, 50.0f, 26.0f, this.camMovementSlowMotion);
        this.colorTarget = racerMask;

        wheel1 = new GravityBody("wheel2", 7.5f, 7.5f, 39.25f, 24.25f, this.camMovementSlowMotion);
        wheel2 = new GravityBody("wheel2", 7.5f, 7.5f, 59.65f, 24.5f, this.camMovementSlowMotion);
        applyBikeOffset(wheel1, coeff);
        applyBikeOffset(wheel2, coeff);
        applyBikeOffset(racer, coeff);
        applyBikeOffset(racerMask, coeff);
        applyBikeOffset(racerRider, coeff);
        applyBikeOffset(l11, coeff);
        applyBikeOffset(l12, coeff);
        applyBikeOffset(l13, coeff);
        applyBikeOffset(l14, coeff);
        applyBikeOffset(l15, coeff);

        this.dayNightCycle.addUnit(l11);
        this.dayNightCycle.addUnit(l12);
        this.dayNightCycle.addUnit(l13);
        this.dayNightCycle.addUnit(l14);
        this.dayNightCycle.addUnit(l15);
        this.dayNightCycle.addBody(racerRider);
        this.dayNightCycle.addBody(racer);
        this.dayNightCycle.addBody(racerMask);

        this.addObject(wheel1);
        this.addObject(wheel2);
        this.addObject(racer);
        this.addObject(racerMask);
        this.addObject(racerRider);
        this.addObject(l11);
        this.addObject(l12);
        this.addObject(l13);
        this.addObject(l14);
        this.addObject(l15);
        if (this.reverseCamera)
        {
          wheel1.flip();
          wheel2.flip();
          racer.flip();
          racerMask.flip();
          racerRider.flip();
          l11.flip();
          l12.flip();
          l13.flip();
          l14.flip();
          l15.flip();
        }
        break;

      case 3: // Future bike (no wheels)
        // With no wheels, wheel1 and wheel2 stay unassigned and unused in this case; two
        // headlights, a tailstreak and two ground glows take the place of the usual lights.
        ScaledBody futureBike = new ScaledBody("bike04_future", 50.0f, 50.0f, 26.0f, this.camMovementSlowMotion);
        ScaledBody futureRider = new ScaledBody("bike04_future_rider", 25.0f, 52.0f, 26.5f, this.camMovementSlowMotion);
        MovingSprite i1 = new MovingSprite("bike04_future_tailstreak", 50.0f, 12.5f, 87.0f, 25.5f, this.camMovementSlowMotion);
        MovingSprite i2 = new MovingSprite("bike04_future_headlight", 25.0f, 12.5f, 30.5f, 26.0f, this.camMovementSlowMotion);
        MovingSprite i3 = new MovingSprite("bike04_future_headlight", 25.0f, 12.5f, 30.5f, 20.0f, this.camMovementSlowMotion);
        MovingSprite i4 = new MovingSprite("bike04_future_headlight_ground", 50.0f, 12.5f, 2.0f, 17.0f, this.camMovementSlowMotion);
        MovingSprite i5 = new MovingSprite("bike04_future_tailstreak_ground", 50.0f, 12.50f, 87.0f, 14.0f, this.camMovementSlowMotion);
        // The tailstreak's ground glow is set to a quarter of full alpha.
        i5.setAlpha(0.25f);
        ScaledBody futureMask = new ScaledBody("bike04_future_mask", 50.0f, 50.0f, 26.0f, this.camMovementSlowMotion);
        this.colorTarget = futureMask;

        applyBikeOffset(futureBike, coeff);
        applyBikeOffset(futureMask, coeff);
        applyBikeOffset(futureRider, coeff);
        applyBikeOffset(i1, coeff);
        applyBikeOffset(i2, coeff);
        applyBikeOffset(i3, coeff);
        applyBikeOffset(i4, coeff);
        applyBikeOffset(i5, coeff);

        this.dayNightCycle.addUnit(i1);
        this.dayNightCycle.addUnit(i2);
        this.dayNightCycle.addUnit(i3);
        this.dayNightCycle.addUnit(i4);
        this.dayNightCycle.addUnit(i5);
        this.dayNightCycle.addBody(futureRider);
        this.dayNightCycle.addBody(futureBike);
        this.dayNightCycle.addBody(futureMask);

        this.addObject(futureBike);
        this.addObject(futureMask);
        this.addObject(futureRider);
        this.addObject(i1);
        this.addObject(i2);
        this.addObject(i3);
        this.addObject(i4);
        this.addObject(i5);
        if (this.reverseCamera)
        {
          futureBike.flip();
          futureMask.flip();
          futureRider.flip();
          i1.flip();
          i2.flip();
          i3.flip();
          i4.flip();
          i5.flip();
        }
        break;
    }

    // --- Near trees + bushes (anchored to track reverse camera) ---
    Emitter tree = new Emitter(new StaticAnchor(this.reverseCamera ? 250.0f : -150.0f, 50.0f),
        100.0f, 100.0f, 0.15f, 0.75f, 2, "foreground_tree");
    // The near tree emitter starts further out than the others, at -150 or 250, and moves at
    // fratio, the fastest rate; its angle and the near bushes' angle are fixed values, not scaled
    // by coeff.
    tree.addModifier(new AngleModifier(1.0f, 1.0f));
    tree.addModifier(new VelocityModifier(fratio, fratio));
    this.addObject(tree);

    Emitter bush = new Emitter(new StaticAnchor(this.reverseCamera ? 225.0f : -125.0f, 12.5f),
        50.0f, 25.0f, 0.35f, 0.95f, 3, "foreground_bush");
    bush.addModifier(new AngleModifier(0.75f, 0.75f));
    bush.addModifier(new VelocityModifier(fratio, fratio));
    this.addObject(bush);

    // Apply initial day/night state and color tint after bike creation
    applyTimeOfDay();
    // Tints the mask just chosen by the switch, since colorTarget was reset at the top of this
    // method.
    applyColorTint();

    // The superclass initObjects runs last, after every object has been added.
    super.initObjects();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    // Every setting is reread on each call whatever the key, so the null key passed from the
    // constructor works like a real change.
    int camMove = sharedPreferences.getInt("setting_camera_movement", 5);
    this.setFps(sharedPreferences.getInt("setting_framerate", 24));
    // Time of day, bike style and speed are stored as strings and parsed, so a non-numeric stored
    // value throws NumberFormatException.
    this.tod = Integer.parseInt(sharedPreferences.getString("setting_timeofday", "0"));

    int bikeStyle = Integer.parseInt(sharedPreferences.getString("setting_bike_style", "2"));
    int bikeColorInt = sharedPreferences.getInt("setting_bike_color", 0xFF454545);
    // Each channel is raised to at least 20 percent and alpha is dropped: black 0xFF000000 becomes
    // rgb(51, 51, 51), while the default 0xFF454545 keeps its channels of 69, which are above the
    // floor.
    this.bikeColor = Color.rgb(
        (int) (Math.max(0.2f, Color.red(bikeColorInt) / 255.0f) * 255),
        (int) (Math.max(0.2f, Color.green(bikeColorInt) / 255.0f) * 255),
        (int) (Math.max(0.2f, Color.blue(bikeColorInt) / 255.0f) * 255));

    int vehicleSpeed = Integer.parseInt(sharedPreferences.getString("setting_vehicle_speed1", "0"));

    boolean cameraReversed = sharedPreferences.getBoolean("setting_flip_direction", false);

    // These four settings change what initObjects builds, so any change marks everything dirty;
    // otherwise only time of day and colour are applied in place. tod and bikeColor were assigned
    // above, so those calls see the new values.
    boolean settingsChanged = camMove != this.camMovementSlowMotion || bikeStyle != this.bikeStyle
        || cameraReversed != this.reverseCamera || vehicleSpeed != this.vehicleSpeed;
    if (settingsChanged)
      this.markAllDirty();
    else
    {
      this.applyTimeOfDay();
      this.applyColorTint();
    }

    // Assigned only after the comparison, which has to see the previous values.
    this.camMovementSlowMotion = camMove;
    this.vehicleSpeed = vehicleSpeed;
    this.bikeStyle = bikeStyle;
    this.reverseCamera = cameraReversed;
  }
}
