/*
 * Holds the six figures one usage computation produces, with value-based equality, hashing and
 * string form over all of them. UsageViewModel builds one per load and posts it to usageState,
 * clamping planRemaining and dailyRemaining at zero before they get here.
 */
package app.usage2;

public final class UsageViewState {
    /**
     * The remaining plan divided by the days left in the period, not the full plan divided by the
     * period length.
     */
    public final float dailyPlan;
    /**
     * Four fields are mutable while plan and dailyPlan are final, yet all six feed equals and
     * hashCode, so changing one after the object is stored in a hash collection makes it
     * unfindable there.
     */
    public float dailyRemaining;
    public float dailyUsage;
    public float planRemaining;
    public final float plan;
    public float planUsage;

    public UsageViewState(float plan, float planUsage, float planRemaining, float dailyPlan, float dailyUsage, float dailyRemaining) {
        this.plan = plan;
        this.planUsage = planUsage;
        this.planRemaining = planRemaining;
        this.dailyPlan = dailyPlan;
        this.dailyUsage = dailyUsage;
        this.dailyRemaining = dailyRemaining;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UsageViewState) {
                UsageViewState usageViewState = (UsageViewState) obj;
                // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==,
                // so equality stays consistent with floatToIntBits in hashCode.
                if (!(Float.compare(this.plan, usageViewState.plan) == 0 && Float.compare(this.planUsage, usageViewState.planUsage) == 0 && Float.compare(this.planRemaining, usageViewState.planRemaining) == 0 && Float.compare(this.dailyPlan, usageViewState.dailyPlan) == 0 && Float.compare(this.dailyUsage, usageViewState.dailyUsage) == 0 && Float.compare(this.dailyRemaining, usageViewState.dailyRemaining) == 0)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds the six floatToIntBits values with multiplier 31 in field order, starting from
        // plan; int overflow simply wraps.
        return Float.floatToIntBits(this.dailyRemaining) + ((Float.floatToIntBits(this.dailyUsage) + ((Float.floatToIntBits(this.dailyPlan) + ((Float.floatToIntBits(this.planRemaining) + ((Float.floatToIntBits(this.planUsage) + (Float.floatToIntBits(this.plan) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("UsageViewState(plan=");
        builder.append(this.plan);
        builder.append(", planUsage=");
        builder.append(this.planUsage);
        builder.append(", planRemaining=");
        builder.append(this.planRemaining);
        builder.append(", dailyPlan=");
        builder.append(this.dailyPlan);
        builder.append(", dailyUsage=");
        builder.append(this.dailyUsage);
        builder.append(", dailyRemaining=");
        builder.append(this.dailyRemaining);
        builder.append(")");
        return builder.toString();
    }
}
