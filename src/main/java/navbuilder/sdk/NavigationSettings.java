/*
 * Holds navigation tuning values in one process-wide instance, created when the class initializes.
 * Values come from field initializers and the private constructor and are exposed through getters.
 * Apart from markReady and resetLevel, instance fields are only read after construction. The label
 * and duration arrays are handed out by reference, not copied.
 */
package navbuilder.sdk;

public final class NavigationSettings {
   private static final IntAttributes[] profiles = new IntAttributes[]{
		  new IntAttributes(7.999, 37.144, 6.0, 10.0, 4.0, 2.0, 1.0, 4.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
	      new IntAttributes(8.0, 40.0, 7.0, 15.0, 5.0, 3.5, 2.0, 5.0, 4.0, 1500.0, 450.0, 2000.0, 600.0),
	      new IntAttributes(7.999, 37.144, 4.5, 10.0, 3.0, 2.0, 1.0, 5.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
	      new IntAttributes(0.0, 100000.0, 1.4, 1.5, 1.2, 1.0, 1.0, 1.2, 4.0, 1000.0, 300.0, 1500.0, 450.0),
	      new IntAttributes(7.999, 37.144, 4.5, 10.0, 3.0, 2.0, 1.0, 5.0, 4.0, 1000.0, 300.0, 1500.0, 450.0),
	      new IntAttributes(13.0, 10.0, 5.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.15, 0.0, 0.0, 0.0, 0.0)
   };
   /**
    * Eight entries, the same count as intervals. Both arrays are shared with every caller of
    * getLabelList and getDurationList, so changing an element changes it for the whole process.
    */
   private static final String[] directionLabels = new String[]{"", "TR.L", "TR.R", "EN.L", "EN.R", "UT.", "RE.", "NC."};
   private static final int[] intervals = new int[]{15, 60, 30, 60, 30, 60, 30, 0};
   /**
    * Created at class initialization, so getInstance needs no null check and always returns this
    * one object.
    */
   private static NavigationSettings instance = new NavigationSettings();
   
   /**
    * Public, static and not final, so any code can change it for every user of the class.
    */
   public static double scale = 100.0;

   private boolean ready = false;
   private int pollLimit = 150;
   private double threshold = 0.97;
   private int retryCount = 5;
   private double minSpeed = 5.5;
   private double maxSpeed = 5.5;
   private int timeoutSeconds = 60;
   private int batchSize = 1;
   private int queueSize = 20;
   private int cacheSeconds = 900;
   private int bufferSize = 8;
   private int sampleSize = 16;
   private double bearingLimit = 45.0;
   private int smoothing = 3;
   private double tolerance = 0.003;
   private short mode = 1;
   /**
    * 8046.72 m is exactly 5 miles (5 × 1609.344).
    */
   private double rangeMeters = 8046.72;
   private String[] labelList;
   private int[] durationList;
   private short level;
   private int offset;
   private boolean verbose;
   private boolean strict;
   private boolean hasAudio;
   private boolean hasVisual;
   private float sensitivity;
   private int counter;
   private boolean active;
   private int index;
   private float weight;
   /**
    * Speed alerts are off by default: no audible or visual alert, no sound, no repeat.
    */
   private boolean speedAlertMode = false;
   private boolean speedAlertLevel = false;
   private int speedAlertSound = 0;
   private double speedAlertInterval = 0.0;
   private boolean speedAlertRepeat = false;
   private int speedAlertType = 0;
   
   /**
    * Private, so only the static instance exists. labelList and durationList point at the static
    * arrays themselves.
    */
   private NavigationSettings() {
      this.labelList = directionLabels;
      this.durationList = intervals;
      this.level = 1;
      this.offset = 0;
      this.verbose = false;
      this.strict = false;
      this.hasAudio = true;
      this.hasVisual = true;
      this.sensitivity = 2.235F;
      this.counter = 0;
      this.active = false;
      this.index = 0;
      this.weight = 0.0F;
   }
   
   public static NavigationSettings getInstance() {
      return instance;
   }

   /**
    * ready starts false and becomes true on the first call; nothing in the class sets it back to
    * false.
    */
   public final void markReady(boolean ready) {
      this.ready = true;
   }

   public final void resetLevel(short level) {
      this.level = 1;
   }

   public final int getZeroCount() {
      return 0;
   }

   public final short getLevel() {
      return this.level;
   }

   public final boolean isDisabledA() {
      return false;
   }

   public final boolean isDisabledB() {
      return false;
   }

   public final boolean isReady() {
      return this.ready;
   }

   public final boolean hasAudio() {
      return this.hasAudio;
   }

   public final boolean hasVisual() {
      return this.hasVisual;
   }

   public final float getSensitivity() {
      return this.sensitivity;
   }

   public final int getNoneCount() {
      return 0;
   }

   public final boolean isNoneFlag() {
      return false;
   }

   public final int getNoneIndex() {
      return 0;
   }

   public final float getNoneWeight() {
      return 0.0F;
   }

   /**
    * mode is 1 at declaration and is never reassigned in this class, so this returns true.
    */
   public final boolean isModeOne() {
      return this.mode == 1;
   }

   /**
    * Returns the shared array itself; every caller sees the same elements, so callers must not
    * modify it.
    */
   public final int[] getDurationList() {
      return this.durationList;
   }

   public final String[] getLabelList() {
      return this.labelList;
   }

   public final int getBatchSize() {
      return this.retryCount;
   }

   public final int getPollLimit() {
      return this.pollLimit;
   }

   public final double getThreshold() {
      return this.threshold;
   }

   public final double getMinSpeed() {
      return this.minSpeed;
   }

   public final double getMaxSpeed() {
      return this.maxSpeed;
   }

   public final int getTimeoutSeconds() {
      return this.timeoutSeconds;
   }

   public final int getRetryCount() {
      return this.batchSize;
   }

   public final int getQueueSize() {
      return this.queueSize;
   }

   public final int getCacheSeconds() {
      return this.cacheSeconds;
   }

   public final int getBufferSize() {
      return this.bufferSize;
   }

   public final int getSampleSize() {
      return this.sampleSize;
   }

   public final double getBearingLimit() {
      return this.bearingLimit;
   }

   public final double getTolerance() {
      return this.tolerance;
   }

   public final double getRangeMeters() {
      return this.rangeMeters;
   }

   public final boolean getSpeedAlertMode() {
      return this.speedAlertMode;
   }

   public final boolean getSpeedAlertLevel() {
      return this.speedAlertLevel;
   }

   public final int getSpeedAlertSound() {
      return this.speedAlertSound;
   }

   public final double getSpeedAlertInterval() {
      return this.speedAlertInterval;
   }

   public final boolean getSpeedAlertRepeat() {
      return this.speedAlertRepeat;
   }

   public final int getSpeedAlertType() {
      return this.speedAlertType;
   }
}
