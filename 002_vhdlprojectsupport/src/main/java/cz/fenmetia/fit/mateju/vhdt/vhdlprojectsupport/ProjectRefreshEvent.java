/*
 * Empty class with no fields or methods; instances carry no data.
 */
package cz.fenmetia.fit.mateju.vhdt.vhdlprojectsupport;

public class ProjectRefreshEvent {
}
