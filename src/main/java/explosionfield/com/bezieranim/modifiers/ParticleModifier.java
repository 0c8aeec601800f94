/*
 * Contract for changing a particle according to a supplied time value.
 */
package explosionfield.com.bezieranim.modifiers;

public interface ParticleModifier {
  void apply(Particle particle, long time);
}
