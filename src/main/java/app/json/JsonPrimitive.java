/*
 * Holds one JSON scalar, a Boolean, a Number or a String, and converts it to the Java type a
 * caller asks for. All four constructors go through setValue, which stores a Character as a
 * one-character String and passes a validity flag for any other value to a precondition check.
 * Each accessor uses the stored value directly when its kind matches, and otherwise parses the
 * string form. A String is read as a number through toNumber. Equality compares integral numbers
 * by long value and other numbers by double value, so boxes of different types can compare equal.
 */
package app.json;

import internal.$Gson$Preconditions;
import internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    /**
     * The eight primitive classes and their wrapper classes. isPrimitiveOrString checks values
     * against them with isAssignableFrom.
     */
    private static final Class<?>[] primitiveTypes;
    private Object value;

    static {
        primitiveTypes = new Class[]{
                Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE,
                Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE,
                Integer.class, Long.class, Short.class, Float.class,
                Double.class, Byte.class, Boolean.class, Character.class
        };
    }

    public JsonPrimitive(Boolean bool) {
        this.setValue(bool);
    }

    public JsonPrimitive(Number number) {
        this.setValue(number);
    }

    JsonPrimitive(Object object) {
        this.setValue(object);
    }

    public JsonPrimitive(String string) {
        this.setValue(string);
    }

    /**
     * True only for BigInteger, Long, Integer, Short and Byte. A Double, a LazilyParsedNumber, a
     * String or a Boolean gives false.
     */
    private static boolean isIntegral(JsonPrimitive primitive) {
        boolean integral;
        if (primitive.value instanceof Number) {
            Number number = (Number) primitive.value;
            if (!(number instanceof BigInteger) && !(number instanceof Long) && !(number instanceof Integer) && !(number instanceof Short) && !(number instanceof Byte)) {
                integral = false;
            } else {
                integral = true;
            }
        } else {
            integral = false;
        }

        return integral;
    }

    /**
     * A String passes at once. Any other value is boxed at runtime, so only the wrapper entries
     * can match its class. The primitive TYPE entries never do.
     */
    private static boolean isPrimitiveOrString(Object target) {
        if (target instanceof String) {
            return true;
        } else {
            Class targetClass = target.getClass();
            Class[] types = primitiveTypes;
            int count = types.length;

            for (int i = 0; i < count; ++i) {
                if (types[i].isAssignableFrom(targetClass)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public boolean getAsBoolean() {
        // Non-Boolean values go through Boolean.parseBoolean on their string form, so "TRUE" gives
        // true and the number 1 gives false.
        return this.isBoolean() ? this.getAsBooleanWrapper() : Boolean.parseBoolean(this.getAsString());
    }

    @Override
    public int getAsInt() {
        // A number is truncated by intValue, e.g. Long 4294967297 gives 1. A String such as "1.5"
        // makes Integer.parseInt throw NumberFormatException.
        return this.isNumber() ? this.toNumber().intValue() : Integer.parseInt(this.getAsString());
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return true;
        } else if (other != null && JsonPrimitive.class == other.getClass()) {
            JsonPrimitive otherPrimitive = (JsonPrimitive) other;
            if (this.value == null) {
                if (otherPrimitive.value != null) {
                    result = false;
                }

                return result;
            } else {
                double thisDouble;
                double otherDouble;
                // Integral pairs compare as longs, so Integer 5 equals Long 5.
                if (isIntegral(this) && isIntegral(otherPrimitive)) {
                    if (this.toNumber().longValue() != otherPrimitive.toNumber().longValue()) {
                        result = false;
                    }

                    return result;
                } else if (this.value instanceof Number && otherPrimitive.value instanceof Number) {
                    // Any other pair of Numbers compares as doubles, e.g. Integer 1 and Double 1.0
                    // are equal. A numeric String is not a Number here, so "1" still falls to the
                    // branch below.
                    thisDouble = this.toNumber().doubleValue();
                    otherDouble = otherPrimitive.toNumber().doubleValue();
                    // Two NaN values are treated as equal
                    if (thisDouble == otherDouble || Double.isNaN(thisDouble) && Double.isNaN(otherDouble)) {
                        return true;
                    }

                    return false;
                } else {
                    // Strings and Booleans use their own equals, so "true" never equals
                    // Boolean.TRUE.
                    return this.value.equals(otherPrimitive.value);
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public String getAsString() {
        // A number's toString decides the text, so Double 1.0 gives "1.0" and Integer 1 gives "1".
        if (this.isNumber()) {
            return this.toNumber().toString();
        } else {
            return this.isBoolean() ? this.getAsBooleanWrapper().toString() : (String) this.value;
        }
    }

    @Override
    public int hashCode() {
        if (this.value == null) {
            return 31;
        } else {
            long bits;
            // Folds the high and low 32 bits of the long into one int, the same fold Long.hashCode
            // uses, e.g. 5 hashes to 5.
            if (isIntegral(this)) {
                bits = this.toNumber().longValue();
                return (int) (bits ^ bits >>> 32);
            } else if (this.value instanceof Number) {
                bits = Double.doubleToLongBits(this.toNumber().doubleValue());
                return (int) (bits ^ bits >>> 32);
            } else {
                return this.value.hashCode();
            }
        }
    }

    /**
     * The cast fails unless the value is a Boolean, so callers check isBoolean first.
     */
    Boolean getAsBooleanWrapper() {
        return (Boolean) this.value;
    }

    public double getAsDouble() {
        return this.isNumber() ? this.toNumber().doubleValue() : Double.parseDouble(this.getAsString());
    }

    public long getAsLong() {
        return this.isNumber() ? this.toNumber().longValue() : Long.parseLong(this.getAsString());
    }

    public Number toNumber() {
        // A String is wrapped in LazilyParsedNumber, which leaves parsing to the numeric accessor
        // that is called. A Boolean value fails this cast with ClassCastException.
        return this.value instanceof String ? new LazilyParsedNumber((String) this.value) : (Number) this.value;
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    void setValue(Object newValue) {
        // A char is stored as its one-character String, so later it compares, hashes and prints as
        // a String.
        if (newValue instanceof Character) {
            char character = (Character) newValue;
            newValue = String.valueOf(character);
        } else {
            boolean valid;
            if (newValue instanceof Number || isPrimitiveOrString(newValue)) {
                valid = true;
            } else {
                valid = false;
            }

            $Gson$Preconditions.checkArgument(valid);
        }

        this.value = newValue;
    }
}
