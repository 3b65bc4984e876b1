package com.bridetra.metering.izar.module.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.AbstractReadingData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.AbstractIdentifiable;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementSource;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDesc;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Data container for readings of a frame.<br/>
 * Raw message original RawMessage.getData() is not cloned, content must not be changed
 *
 * @param <F> extracted frame type within a transmission unit
 * @param <S> semantic value type of the measurements
 */
public final class ReadingDataImpl<F extends AbstractFrameDesc, S extends ISemanticValue> extends AbstractReadingData<F, S> {

    /** Original data to be parsed. */
    public RawMessage rawMessage;

    /** Frame type specific description deployed with parsing. */
    public F frameDescription;

    /** mode of parsing. */
    public EnumParsingLevel parsingLevel;

    /** error during frame parsing. */
    public boolean frameFormatError;

    /** list of measurement sources with available reading data. */
    public final Map<String, MeasurementSource> measurementSources = new TreeMap<String, MeasurementSource>();

    /**
     * map of measurements: outer map parameterized by measurement source uid, inner map ordered by index.
     * Index {@code 0} holds the current measurement values, all other indexes historical measurement values.
     */
    public final Map<String, Map<Integer, Measurement<S>>> measurements = new TreeMap<String, Map<Integer, Measurement<S>>>();

    /**
     * raw frames belonging to this RawMessage in binary representation.
     */
    public final List<byte[]> rawFrames = new LinkedList<byte[]>();

    /** {@inheritDoc} */
    @Override
    public boolean isFrameFormatError() {
        return this.frameFormatError;
    }

    /** {@inheritDoc} */
    @Override
    public EnumParsingLevel getFrameParsingLevel() {
        return this.parsingLevel;
    }

    /** {@inheritDoc} */
    @Override
    public RawMessage getRawMessage() {
        return this.rawMessage;
    }

    /** {@inheritDoc} */
    @Override
    public F getFrameDescription() {
        return this.frameDescription;
    }

    /** {@inheritDoc} */
    @Override
    public List<MeasurementSource> getMeasurementSources() {
        // A copy ordered by source uid; changing the list does not change this reading.
        return new ArrayList<MeasurementSource>(this.measurementSources.values());
    }

    @Override
    public Map<Integer, Measurement<S>> getMeasurementsMap(MeasurementSource measurementSource) {
        Map<Integer, Measurement<S>> m = null;

        if ((measurementSource != null) && (measurementSource.getUid() != null)) {
            // Returns the live inner map. Null for a null source, a source without uid, or an
            // unknown uid.
            m = this.measurements.get(measurementSource.getUid().getUid());
        }

        return m;
    }

    @Override
    public Map<Integer, Measurement<S>> getMeasurementsMap(String uidMeasurementSource) {
        return this.measurements.get(uidMeasurementSource);
    }

    @Override
    public Measurement<S> getMeasurementsCurrent(final MeasurementSource measurementSource) {
        Measurement<S> m = null;

        if ((measurementSource != null) && (measurementSource.getUid() != null)) {
            m = getMeasurementsCurrent(measurementSource.getUid().getUid());
        }

        return m;
    }

    @Override
    public Measurement<S> getMeasurementsCurrent(final String uidMeasurementSource) {
        Measurement<S> m = null;

        Map<Integer, Measurement<S>> measurementsMap = this.measurements.get(uidMeasurementSource);
        if (measurementsMap != null) {
            // Index 0 holds the current value; null when absent.
            m = measurementsMap.get(0);
        }

        return m;
    }

    @Override
    public List<Measurement<S>> getMeasurementsHistory(final MeasurementSource measurementSource) {
        List<Measurement<S>> l = new LinkedList<Measurement<S>>();

        if ((measurementSource != null) && (measurementSource.getUid() != null)) {
            l = getMeasurementsHistory(measurementSource.getUid().getUid());
        }

        return l;
    }

    @Override
    public List<Measurement<S>> getMeasurementsHistory(final String uidMeasurementSource) {
        // Empty, never null, when the uid is unknown.
        final List<Measurement<S>> l = new LinkedList<Measurement<S>>();

        Map<Integer, Measurement<S>> measurementsMap = this.measurements.get(uidMeasurementSource);
        if (measurementsMap != null) {
            for (Map.Entry<Integer, Measurement<S>> measurement : measurementsMap.entrySet()) {
                // Every non-zero index, negative ones included, in ascending index order.
                if ((measurement.getKey() > 0) || (measurement.getKey() < 0)) {
                    l.add(measurement.getValue());
                }
            }
        }

        return l;
    }

    /**
     * Retrieve or create the measurement entry form {@code measurements} member.
     *
     * @param index index order of measurement: {@code 0} current, any other value historical
     * @param sourceId identifier sub part to identify device sources within logical containing device
     * @return existing or newly created measurement
     */
    public Measurement<S> getOrCreateMeasurement(int index, int sourceId) {

        // obtain identifier information
        AbstractIdentifiable meterId = this.frameDescription.getMeterId();

        // cut off the last three characters of the meter id
        final String idParent = (meterId == null) ? "" : StringUtils.substring(meterId.getUid(), 0, -3);

        // append the source id as three digits
        final String idGenerated = idParent + StringUtils.leftPad(Integer.toString(sourceId % 1000), 3, '0');

        // set meter identifier in measurement source
        if (!this.measurementSources.containsKey(idGenerated)) {
            // frameDescription must be set before calling. For example, meter uid "12345678001"
            // with sourceId 2 gives "12345678002". sourceId 1002 gives the same uid because only
            // the last three digits are kept. A uid shorter than three characters leaves only the
            // source id.
            final MeasurementSource measurementSource = new MeasurementSource();
            measurementSource.setUid(new IdentifierImpl(idGenerated));

            this.measurementSources.put(idGenerated, measurementSource);

            // Both maps gain the key together, so the lookup below never returns null.
            this.measurements.put(idGenerated, new TreeMap<Integer, Measurement<S>>());
        }

        // lets find the measurements for this source
        final Map<Integer, Measurement<S>> measurementsList = this.measurements.get(idGenerated);

        // The same index always returns the same instance, so callers can fill a measurement
        // across several calls.
        Measurement<S> m = measurementsList.get(index);
        if (m == null) {
            m = new Measurement<S>();
            measurementsList.put(index, m);
        }

        return m;
    }

    /**
     * Convenience method.
     *
     * @return formatted readings as single line
     */
    @Override
    public String toString() {
        // Sources appear in uid order and indexes in ascending order, since both levels are
        // TreeMaps.
        final StringBuilder sb = new StringBuilder(("ReadingData={  rawMessage={ ")).append(this.rawMessage).append(" }");

        if (this.frameDescription != null) {
            sb.append(", frameDescription=").append(this.frameDescription);
        }

        sb.append(", telegramFormatError=").append(this.frameFormatError);

        sb.append(", measurements={");

        List<String> mstrs = new LinkedList<String>();
        for (Map.Entry<String, Map<Integer, Measurement<S>>> meas : this.measurements.entrySet()) {
            List<String> vstrs = new LinkedList<String>();
            for (Map.Entry<Integer, Measurement<S>> v : meas.getValue().entrySet()) {
                vstrs.add(v.getKey().toString() + " -> " + v.getValue());
            }

            mstrs.add(meas.getKey() + " -> { " + StringUtils.join(vstrs, ", ") + " }");
        }

        sb.append(StringUtils.join(mstrs, ", "));
        sb.append("}");

        sb.append(", parsingLevel=").append(this.parsingLevel).append(' ').append('}');

        return sb.toString();
    }

    /**
     * Convenience method.
     * more human readable toString()
     *
     * @return formatted readings as multiple line
     */
    @Override
    public String toStringHumanReadable() {
        final StringBuilder sb = new StringBuilder(("ReadingData={\n" +
        		"\trawMessage={\n" +
                "\t\t")).append(this.rawMessage).append("\n" +
                		"\t},\n");

        if (this.frameDescription != null) {
            // Reformats the description's single-line toString. Each ", " after a key=value pair
            // starts a new line, and "{ " and " }" open and close indented blocks. Text without
            // these separators stays on one line.
            String fd = this.frameDescription.toString()
                    .replaceAll("(=[^=]*), ", "$1,\n" +
                    		"\t\t")
                    .replaceAll("\\{ ", "{\n" +
                    		"\t\t").replaceAll(" \\}", "\n" +
                    				"\t}");

            sb.append("\tframeDescription=").append(fd);
        }

        sb.append(",\n" +
        		"\ttelegramFormatError=").append(this.frameFormatError).
                append(",\n" +
                "\tparsingLevel=").append(this.parsingLevel).
                append(",\n" +
                "\tmeasurements={\n");

        List<String> mstrs = new LinkedList<String>();
        for (Map.Entry<String, Map<Integer, Measurement<S>>> meas : this.measurements.entrySet()) {
            List<String> vstrs = new LinkedList<String>();
            for (Map.Entry<Integer, Measurement<S>> v : meas.getValue().entrySet()) {
                vstrs.add("\t\t\t" + v.getKey() + " -> {\n" + v.getValue().toStringHumanReadable("\t\t\t\t") + "\t\t\t}");
            }

            mstrs.add("\t\t" + meas.getKey() + " -> {\n " + StringUtils.join(vstrs, ",\n")
                    + "\n" +
                    		"\t\t}\n");
        }

        sb.append(StringUtils.join(mstrs, ",\n"));
        sb.append("\t}\n" +
        		"}");

        return sb.toString();
    }

    /**
     * Store raw frame(part of entire payload) in binary representation.
     *
     * @param rawFrame the frame to add to list of rawFrame
     */
    public void addRawFrame(byte[] rawFrame) {
        // Stored as a copy, so the caller may reuse its buffer. Items added to rawFrames directly
        // are not copied.
        this.rawFrames.add(rawFrame.clone());
    }
}
