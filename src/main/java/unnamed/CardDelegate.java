/*
 * Declares the operations a card implementation supplies for a CardHost: setting it up with a
 * background color, radius and elevations, then reading and changing those values, updating
 * padding and reporting minimum size. Each per-card method receives the host it acts on.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardDelegate {

  void initialize(CardHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

  void setRadius(CardHost cardView, float radius);

  float getRadius(CardHost cardView);

  float getMaxElevation(CardHost cardView);

  void updatePadding(CardHost card);

  void setElevation(CardHost card, float elevation);

  float getElevation(CardHost card);

  ColorStateList getBackgroundColor(CardHost card);

  void initStatic();

  float getMinWidth(CardHost card);

  float getMinHeight(CardHost card);

  void onCardCreated(CardHost card);

  void setBackgroundColor(CardHost card, ColorStateList backgroundColor);

  void setMaxElevation(CardHost card, float maxElevation);
}
