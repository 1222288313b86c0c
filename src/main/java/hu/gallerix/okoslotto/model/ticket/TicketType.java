/*
 * Runtime annotation on ticket classes giving the string resources for name and description, the
 * fragment that presents the ticket and whether it is in combination mode. It is read back through
 * getAnnotation.
 */
package hu.gallerix.okoslotto.model.ticket;

import androidx.fragment.app.Fragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TicketType {
    int name();
    int description();
    Class<? extends Fragment> ticketPresenter();

    boolean isCombinationMode() default false;
}
