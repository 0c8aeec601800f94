/* Stand-in for the particle library repackaged as explosionfield.com.bezieranim (see ParticleSystem),
 * whose Particle is not in the checkout: one emitted particle. The system's ParticleInitializers set
 * its speed and acceleration when it is emitted; its ParticleModifiers change its alpha as it ages. */
package explosionfield.com.bezieranim.modifiers;

public class Particle {
    /** When it was emitted (ms) and where. */
    public long born;
    public float startX, startY;
    /** px per ms, and px per ms^2. */
    public float speedX, speedY;
    public float accelerationX, accelerationY;
    public int alpha = 255;
}
