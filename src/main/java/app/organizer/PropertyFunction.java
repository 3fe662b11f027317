/*
 * Raw Function that pulls one property from an event, ticket or sort-order object, chosen by mode
 * through seven preset instances. The input is cast according to the mode, so passing the wrong
 * type throws ClassCastException.
 */
package app.organizer;

import java.util.function.Function;

import app.model.SortOrder;
import app.helper.TicketFilterUtil;

public final class PropertyFunction implements Function {

    public static final PropertyFunction EXTRACT_TARGET = new PropertyFunction(0);
    public static final PropertyFunction EXTRACT_TARGET_SHOT = new PropertyFunction(1);
    public static final PropertyFunction EXTRACT_TICKET = new PropertyFunction(2);
    public static final PropertyFunction EXTRACT_COUNT = new PropertyFunction(3);
    public static final PropertyFunction EXTRACT_TICKET_CODE = new PropertyFunction(4);
    public static final PropertyFunction EXTRACT_NAME = new PropertyFunction(5);
    public static final PropertyFunction EXTRACT_TICKET_NAME = new PropertyFunction(6);

    public final int mode;

    public PropertyFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object value){
        // Modes 0 and 1 both return the event type, modes 2 and 4 both return the ticket filter
        // key, mode 3 returns the SortOrder label, mode 5 returns the assistant code, and mode 6
        // or any unknown mode returns the title.
        switch (mode) {
            case 0:
                return ((EventInfo) value).type;
            case 1:
                return ((EventInfo) value).type;
            case 2:
                return TicketFilterUtil.filterKeyOf((TicketInfo) value);
            case 3:
                return ((SortOrder) value).label;
            case 4:
                return TicketFilterUtil.filterKeyOf((TicketInfo) value);
            case 5:
                return ((EventInfo) value).assistantCode;
            default:
                return ((EventInfo) value).title;
        }
    }

    @Override
    public Function andThen(Function function) {
        switch (mode){
            case 0:
                return Function.super.andThen(function);
            case 1:
                return Function.super.andThen(function);
            case 2:
                return Function.super.andThen(function);
            case 3:
                return Function.super.andThen(function);
            case 4:
                return Function.super.andThen(function);
            case 5:
                return Function.super.andThen(function);
            default:
                return Function.super.andThen(function);
        }
    }

    @Override
    public Function compose(Function function) {
        switch (mode){
            case 0:
                return Function.super.compose(function);
            case 1:
                return Function.super.compose(function);
            case 2:
                return Function.super.compose(function);
            case 3:
                return Function.super.compose(function);
            case 4:
                return Function.super.compose(function);
            case 5:
                return Function.super.compose(function);
            default:
                return Function.super.compose(function);
        }
    }
}
