package program;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// An animated sprite: frames from spriteSheet, played by an animation of animSheet. The
// animation runs by the frame counter of the canvas, so drawing a sprite several times in one
// frame does not speed it up.
public class ImageBank extends Drawable {
    // Sprites that scripts can address by actor id (findActor); whoever places actors adds them
    public static Vector actors = new Vector();
    // An effect animation is running (set by setAnimation; the battle clears it after the effect)
    public static boolean playing;

    // The frames drawn
    public SpriteDrawer spriteSheet;
    // The sheet whose animation is played, and its index there (-1: none)
    public SpriteDrawer animSheet;
    public int anim = -1;
    // Mirror the frames (facing the other way)
    public boolean flipped;
    // The animation starts over after its last step; otherwise it holds the last frame
    public boolean loop = true;
    // Input.frameCount when the animation started
    public int startFrame;
    // Script actor id, -1 if none
    public int actorId = -1;

    public ImageBank() {
    }

    // A sprite on frame sheet res, playing that sheet's animation anim (-1: none), at (x, y)
    public static ImageBank load(int res, int anim, int x, int y) {
        ImageBank sprite = new ImageBank();
        int slot = lookup(res);
        sprite.spriteSheet = BaseScreen.drawers[slot];
        // The sprite plays its own sheet's animation until setAnimation points animSheet at
        // another sheet.
        sprite.animSheet = sprite.spriteSheet;
        sprite.anim = anim;
        sprite.startFrame = Input.frameCount;
        sprite.x = x;
        sprite.y = y;
        return sprite;
    }

    // Slot of sheet res in BaseScreen.drawers, loading it into a free slot if it is not there. The
    // array is never replaced (callers index it as drawers[lookup(res)]); when every slot is taken
    // the last one is reused, and sprites keep the sheet they hold.
    public static int lookup(int res) {
        SpriteDrawer[] drawers = BaseScreen.drawers;
        // Walking down from the end leaves free at the lowest empty slot; without one it stays on
        // the last slot.
        int free = drawers.length - 1;
        for (int i = drawers.length - 1; i >= 0; i--) {
            if (drawers[i] == null) {
                free = i;
            } else if (drawers[i].resId == res) {
                return i;
            }
        }
        drawers[free] = SpriteDrawer.load(res);
        return free;
    }

    // The placed sprite with this actor id, or null
    public static ImageBank findActor(int id) {
        for (int i = 0; i < actors.size(); i++) {
            ImageBank sprite = (ImageBank) actors.elementAt(i);
            if (sprite.actorId == id) {
                return sprite;
            }
        }
        return null;
    }

    // Plays animation anim of resource res (a sheet holding animations over this sprite's frames)
    public void setAnimation(int res, int anim, boolean flip, boolean loop) {
        int slot = lookup(res);
        animSheet = BaseScreen.drawers[slot];
        this.anim = anim;
        this.flipped = flip;
        this.loop = loop;
        startFrame = Input.frameCount;
        // The flag is static: an effect started on any sprite sets it for all.
        playing = true;
    }

    // Shows animation anim of the sprite's own sheet; it restarts only when anim changes
    public void setFrame(int anim, int flags) {
        if (animSheet != spriteSheet || this.anim != anim) {
            animSheet = spriteSheet;
            this.anim = anim;
            startFrame = Input.frameCount;
        }
    }

    // Places the sprite; flip sets which way it faces
    public void moveTo(int x, int y, boolean flip) {
        this.x = x;
        this.y = y;
        this.flipped = flip;
    }

    // The sheet frame shown now, -1 if none
    int currentFrame() {
        // steps holds {frame, duration} pairs counted in canvas frames; e.g. {3, 2, 4, 5} shows
        // frame 3 for 2 frames, then frame 4 for 5, a total of 7.
        short[] steps = animSheet == null ? null : animSheet.animation(anim);
        if (steps == null || steps.length < 2) {
            return -1;
        }
        int total = 0;
        for (int i = 1; i < steps.length; i += 2) {
            total += steps[i];
        }
        int t = Input.frameCount - startFrame;
        // All durations zero: the first frame stays.
        if (total <= 0) {
            return steps[0];
        }
        // Past the end a one-shot holds its last frame and a looping one wraps: with the example
        // above, t = 9 becomes 2, which shows frame 4.
        if (t >= total) {
            if (!loop) {
                return steps[steps.length - 2];
            }
            t %= total;
        }
        for (int i = 0; i < steps.length; i += 2) {
            t -= steps[i + 1];
            if (t < 0) {
                return steps[i];
            }
        }
        return steps[steps.length - 2];
    }

    // Draws the current frame at (x + dx, y + dy)
    public void draw(Graphics g, int dx, int dy) {
        if (spriteSheet != null) {
            spriteSheet.draw(g, currentFrame(), x + dx, y + dy, flipped);
        }
    }

    // Stops the animation and leaves the actor list; all also drops the frame sheet from the cache
    public void release(boolean all) {
        animSheet = null;
        anim = -1;
        // A sprite not in actors is left as it is.
        actors.removeElement(this);
        if (all && spriteSheet != null) {
            SpriteDrawer[] drawers = BaseScreen.drawers;
            // Every slot holding this sheet is cleared, so the next lookup of its resource loads
            // it again.
            for (int i = 0; i < drawers.length; i++) {
                if (drawers[i] == spriteSheet) {
                    drawers[i] = null;
                }
            }
            spriteSheet = null;
        }
    }
}
