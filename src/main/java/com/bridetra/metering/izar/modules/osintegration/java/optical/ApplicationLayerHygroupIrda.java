/*
 * Drives request/response exchanges of HyGroup IrDA telegrams over an IBluetoothWriterReader.
 * reserve opens the link and waits for the optical sync answer. After that, write sends a wake-up
 * when the link has been idle over 1800 ms, wraps the payload in a frame via internalWrite, and
 * blocks in internalRead until a complete, CRC-checked reply arrives. The reply (ReceiveData or
 * TimeoutEvent) is stored in answerTel, which read returns without touching the device.
 * sendUpAnswerTime is the shared idle clock, refreshed by each framed write, each wake-up and each
 * completed read.
 */
package com.bridetra.metering.izar.modules.osintegration.java.optical;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.Checksum;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumConnectionServiceStatus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayerStatusListener;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ReceiveData;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.TimeoutEvent;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationHygroupIrda;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.hygroup.HyGroupIrdaFrame;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ApplicationLayerHygroupIrda implements IApplicationHygroupIrda {
  private static final int BYTEINBITS = 8;
  /**
   * Frame layout sizes: 2 header bytes (leading 0x00 and 0xBF), 4 bytes holding the 16-bit length
   * twice, and 3 trailing bytes (2 CRC bytes and the end byte).
   */
  private static final int OFFSETHEAD = 2;
  private static final int OFFSETLENGTHFIELD = 4;  
  private static final int ENDLENGTH = 3;
  private static final byte BEGIN_OF_FRAME_BYTE = (byte) 0xbf;
  /**
   * Idle time in milliseconds after which write sends a wake-up before the payload.
   */
  private static final int WAKE_UP_TIMEOUT = 1800;

  private final List<IApplicationLayerStatusListener> listeners = new ArrayList<IApplicationLayerStatusListener>(5);
  private ConfigurationCommunicationSettings btohCommunicationSettings;
  private IBluetoothWriterReader bluetoothWriterReader;
  /**
   * Time of last link activity; because it starts at 0, the first write sends a wake-up unless
   * sendSetupAnswer ran before.
   */
  private long sendUpAnswerTime = 0;
  /**
   * Last reply obtained, replaced by each wake-up and by each write with a non-empty payload; null
   * until the first of these.
   */
  private Object answerTel = null;
  private static final Logger LOG = LoggerFactory.getLogger(ApplicationLayerHygroupIrda.class);

  @Override
  public void setBluetoothWriterReader(IBluetoothWriterReader bluetoothWriterReader) {
      this.bluetoothWriterReader = bluetoothWriterReader;
  }

  @Override
  public EnumConnectionServiceStatus getStatus() {
      return bluetoothWriterReader.getStatus();
  }

  @Override
  public Object read() throws IOException {
    // Returns the stored reply of the last exchange; no bytes are read here, so repeated calls
    // yield the same object.
    return answerTel;
  }

  @Override
  public void release() {
      bluetoothWriterReader.close();
  }

  @Override
  public void reserve(ConfigurationCommunicationSettings communicationSettings) throws IOException {    
      this.btohCommunicationSettings = communicationSettings;
      bluetoothWriterReader.setCommunicationSettings(communicationSettings);
      // When open returns false, nothing is sent and no exception is raised.
      if (bluetoothWriterReader.open()) {        
          bluetoothWriterReader.write(TelegramConstants.OPTO_SYNC);
          long currentTime = System.currentTimeMillis();
          HexString tmpHex = new HexString(new byte[0]);
          // The whole accumulated buffer must equal the sync answer, so any extra byte keeps the
          // loop going until the 1500 ms timeout throws; time is checked only after each read
          // returns.
          while (!tmpHex.equals(TelegramConstants.OPTO_SYNC_ANSWER)) {
              tmpHex.append(new HexString(bluetoothWriterReader.read()));
              if ((System.currentTimeMillis() - currentTime) > 1500) {
                  LOG.info("Time out occured!");
                  throw new IOException();
              }
          }
      }
  }

  @Override
  public void setParams(ConfigurationCommunicationSettings btohCommunicationSettings) {
    this.btohCommunicationSettings = btohCommunicationSettings;
    bluetoothWriterReader.setCommunicationSettings(this.btohCommunicationSettings);
  }

  @Override
  public ConfigurationCommunicationSettings getParams() {
    return btohCommunicationSettings;
  }

  @Override
  public void write(byte[] data) throws IOException {
      // A null or empty payload still triggers the idle wake-up but sends nothing else.
      if ((System.currentTimeMillis() - sendUpAnswerTime) > WAKE_UP_TIMEOUT) {
          sendSetupAnswer();
      }
      if (data != null && data.length > 0) {
          internalWrite(data);
          answerTel = internalRead();
      }
  }

  @Override
  public void shutDown() {
      release();
  }

  @Override
  public void addListener(IApplicationLayerStatusListener listener) {
    listeners.add(listener);
  }

  @Override
  public boolean removeListener(IApplicationLayerStatusListener listener) {
    return listeners.remove(listener);
  }

  @Override
  public void sendSetupAnswer() throws IOException {
    sendUpAnswerTime = System.currentTimeMillis();
    bluetoothWriterReader.write(TelegramConstants.HY_WAKE_UP);    
    // The wake-up reply lands in answerTel; write overwrites it when a payload follows.
    answerTel = internalRead();
  }

  /**
   * Builds 00 BF lenLo lenHi lenLo lenHi payload crc0 crc1 EF, 9 bytes longer than the payload; a
   * 3-byte payload gives a 12-byte frame. Only the low 16 bits of the length fit the length
   * fields.
   */
  public void internalWrite(byte[] data) {
    int length = data.length;
    byte[] frame = new byte[length + 9];
    frame[0] = 0;
    frame[1] = BEGIN_OF_FRAME_BYTE;

    frame[2] = (byte) (length & 0xff);
    frame[3] = (byte) ((length >> BYTEINBITS) & 0xff);
    frame[4] = frame[2];
    frame[5] = frame[3];
    System.arraycopy(data, 0, frame, 6, length);
    // The CRC starts at index 2, the first length byte, with bound length+6, the index just past
    // the payload.
    byte[] crc = Checksum.getCrcHygroupIrda(frame,OFFSETHEAD,OFFSETHEAD+length+OFFSETLENGTHFIELD);
    frame[length+6]=crc[0];
    frame[length+7]=crc[1];
    frame[length+8]=(byte) 0xef;
    bluetoothWriterReader.write(new HexString(frame));
    // Writing counts as activity for the wake-up timer.
    sendUpAnswerTime = System.currentTimeMillis();
    LOG.info("Wrote: " + (new HexString(frame)));
    for (IApplicationLayerStatusListener listener : listeners) {
      listener.onWrite(frame.length);
    }    
  }

  /**
   * Returns true once the buffer holds a whole frame: locate 0xBF, read the duplicated length, and
   * require 9 + length bytes counted from the byte before 0xBF. Example: 00 BF 03 00 03 00 plus 6
   * more bytes gives length 3 and 12 >= 0+9+3, so true. Buffers under 10 bytes give false; unequal
   * length copies throw IOException.
   */
  public boolean checkEndOfTelegramReached(byte[] answerBytes)  throws IOException
  {
      boolean endReached=false;
      if(answerBytes!=null && answerBytes.length>=10)
      {
              int lengthOfAnswer=0;
              int offsetBegin=0;
              while(answerBytes[offsetBegin]!=BEGIN_OF_FRAME_BYTE && offsetBegin+1<answerBytes.length)
              {
                      offsetBegin++;
              }
              // offsetBegin now points at the byte before 0xBF, the base for the offsets below; if
              // no 0xBF was found, the following check fails and false is returned.
              --offsetBegin;
              if(answerBytes[offsetBegin+1]!=BEGIN_OF_FRAME_BYTE)
              {
                      endReached=false;
              }
              else if(answerBytes.length < offsetBegin +OFFSETHEAD+OFFSETLENGTHFIELD )
              {//Length field not reached yet
                      endReached=false;
              }
              else
              {
                      int len1 = (answerBytes[offsetBegin+2] &0xFF)+((answerBytes[offsetBegin+3] & 0xFF ) << BYTEINBITS);
                      int len2 = (answerBytes[offsetBegin+4] &0xFF)+((answerBytes[offsetBegin+5] & 0xFF ) << BYTEINBITS);
                      if (len1 != len2)
                      {
                          //No two equals length fields
                          throw new IOException();
                      }
                      else
                      {
                              lengthOfAnswer = len1;
                      }

                      if (lengthOfAnswer<=answerBytes.length-OFFSETLENGTHFIELD-OFFSETHEAD-ENDLENGTH-offsetBegin )
                      {
                          //got the body
                          endReached=true;
                      }
              
      }
  }
              return endReached;
  }
  
  public Object internalRead() throws IOException
  {
      long currentTime = System.currentTimeMillis();
      byte next[]=null;
      HexString tmpHexSum= new HexString(new byte[0]);      
      HexString tmpHex = null;
      
      // Keeps reading until a full frame is seen; elapsed time is checked only after each read
      // returns.
      while (!checkEndOfTelegramReached(tmpHexSum.getByteArray())) {
          byte[] tmpBytes = bluetoothWriterReader.read();
          tmpHex = new HexString(tmpBytes);
          // hier wird solange mit dem akkumulierten Strings verglichen bis das Antworttelegramm komplett ist
          tmpHexSum.append(tmpHex);
          if ((System.currentTimeMillis() - currentTime) > 3000) {
              LOG.info("Time out occured!");
              // A timeout is returned as a TimeoutEvent, not thrown, and leaves sendUpAnswerTime
              // unchanged.
              return new TimeoutEvent("Timeout", System.currentTimeMillis());
          }
          LOG.info("Current tmpHex: " + tmpHexSum);
      }
      
      sendUpAnswerTime = System.currentTimeMillis();
      next=(new HexString(tmpHexSum)).getByteArray();
      LOG.info("Finally read: " + tmpHexSum);
      
      // Only HYGROUP_IRDA and HYGROUP_IRDA_SETUP frames are accepted; any other type throws
      // IOException.
      HyGroupIrdaFrame frame = new HyGroupIrdaFrame(next);
      EnumTelegramType telegramType = frame.getTelegramType();
      if(telegramType != EnumTelegramType.HYGROUP_IRDA &&  telegramType != EnumTelegramType.HYGROUP_IRDA_SETUP){
          LOG.error("{}: Wrong telegramtype detected, was neither HYGROUP_IRDA nor HYGROUP_IRDA_SETUP", this.getClass().getName());
          throw new IOException();
      }
      // Frames of 9 bytes or fewer are returned whole, without a CRC check.
      if (next.length > 9){
          // verify the checksum before the frame is cut down to its body
          byte[] crcCalculated = Checksum.getCrcHygroupIrda(next, OFFSETHEAD, next.length-ENDLENGTH);
          // The received CRC is the two bytes before the end byte, at length-3 and length-2.
          byte[] crcActual = Arrays.copyOfRange(next, next.length-ENDLENGTH, next.length-1);
          if (!new HexString(crcCalculated).equals(new HexString(crcActual))) {
              throw new IOException();
          }
          // Keeps bytes 6 to length-4, the payload, using fixed offsets from the buffer start; a
          // 12-byte frame yields bytes 6 to 8.
          next = Arrays.copyOfRange(next,(OFFSETHEAD + OFFSETLENGTHFIELD),next.length-ENDLENGTH);
      }
      return new ReceiveData(next);
  }
}
