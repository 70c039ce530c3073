/*
 * Spinner model over Date values that steps by a fixed number of milliseconds and keeps values
 * within optional bounds. Every set value is clamped, then pushed one step later into a linked
 * JSpinner, so the partner always sits one step after this one.
 */
package caltaren.zabus.view;

import java.util.Date;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;

/**
 * Model typu Date na potrzeby edycji pola czasu za pomocą JSpinner-a
 */
public class SpinnerHourModel extends AbstractSpinnerModel{
        /**
         * Returned as is by getValue; after clamping it may be the same Date instance as minValue
         * or maxValue.
         */
        private Date currentValue;
        /**
         * Step in milliseconds; with 3600000, a value of 10:00 gives 11:00 as next and 09:00 as
         * previous, and the linked spinner is set to 11:00.
         */
        private long changeLength;
        private Date maxValue;
        private Date minValue;
        private JSpinner linked;
        
        public SpinnerHourModel(Date initDate,long changeLength,Date minValue,Date maxValue,JSpinner linked) {
            currentValue = initDate;
            this.changeLength = changeLength;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.linked = linked;
        }

        @Override
        public Object getValue() {
            return currentValue;
        }

        @Override
        public void setValue(Object value) {
            currentValue = (Date)value;
            validValue();
            fireStateChanged();
            updateLinked();
        }
        
        /**
         * Same clamping and partner update as setValue, but this spinner's listeners are not
         * notified.
         */
        public void setValueSilent(Date date) {
            currentValue = date;
            validValue();
            updateLinked();
        }
        
        /**
         * A null bound means no limit on that side.
         */
        private void validValue() {
            if(minValue != null && currentValue.before(minValue))
                currentValue = minValue;
            else if(maxValue != null && currentValue.after(maxValue))
                currentValue = maxValue;
        }

        private void updateLinked() {
            if(linked != null) {
                //Aktualizacja partnera
                linked.setValue(new Date(currentValue.getTime()+changeLength));
            }
        }
        @Override
        public Object getNextValue() {
            long newValue = currentValue.getTime()+changeLength;
            Date newDate =  new Date(newValue);
            // At the upper bound the bound itself is returned, not null, so the spinner stops
            // there instead of leaving the range.
            if(maxValue != null && newDate.after(maxValue))
                return maxValue;
            else
                return newDate;
        }

        @Override
        public Object getPreviousValue() {
            long newValue = currentValue.getTime()-changeLength;
            Date newDate = new Date(newValue);
            if(minValue != null && newDate.before(minValue))
                return minValue;
            else
                return newDate;
        }

        public long getChangeLength() {
            return changeLength;
        }

        public void setChangeLength(long changeLength) {
            this.changeLength = changeLength;
        }

        public Date getMaxValue() {
            return maxValue;
        }

        /**
         * Changing a bound does not re-clamp the current value; that happens on the next set.
         */
        public void setMaxValue(Date maxValue) {
            this.maxValue = maxValue;
        }

        public Date getMinValue() {
            return minValue;
        }

        public void setMinValue(Date minValue) {
            this.minValue = minValue;
        }
}
